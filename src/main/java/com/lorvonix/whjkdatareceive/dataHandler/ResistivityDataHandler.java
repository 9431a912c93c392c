package com.lorvonix.whjkdatareceive.dataHandler;

import kotlin.jvm.internal.Intrinsics;
import b.m;

import com.lorvonix.whjkdatareceive.domain.resistivity.ResistivityBean;
import com.lorvonix.whjkdatareceive.domain.resistivity.ResistivityParam;
import com.lorvonix.whjkdatareceive.exception.ResistivityLengthException;
import com.lorvonix.whjkdatareceive.util.ByteUtil;
import com.lorvonix.whjkdatareceive.util.FileHelper;
import com.lorvonix.whjkdatareceive.util.MyLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

@m(a = {1, 1, 16},
        b = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nJ\u001e\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f2\u0006\u0010\u000e\u001a\u00020\n2\u0006\u0010\u000f\u001a\u00020\u0010H\u0002J\u0010\u0010\u0011\u001a\u00020\b2\u0006\u0010\u0012\u001a\u00020\nH\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013",
        c = {"Lcom/lorvonix/whjkdatareceive/dataHandler/ResistivityDataHandler;",
                "",
                "()V",
                "PARAM_LEN",
                "",
                "TAG",
                "",
                "handleData",
                "Lcom/lorvonix/whjkdatareceive/domain/resistivity/ResistivityParam;",
                "data",
                "",
                "parseData",
                "",
                "Lcom/lorvonix/whjkdatareceive/domain/resistivity/ResistivityBean;",
                "testDataArr",
                "sampleDist",
                "",
                "parseParam",
                "paramData",
                "app_release"})
public final class ResistivityDataHandler {
    private final String TAG;
    private final int PARAM_LEN;

    public final ResistivityParam handleData(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // 数据总长度小于72 抛出异常
        if (data.length < PARAM_LEN) {
            throw (new ResistivityLengthException("数据总长度小于72"));
        }
        // 等于72说明 没有实际数据
        else if (data.length == PARAM_LEN){
            // 打印日志
            MyLog.Companion.log(TAG, "数据总长度等于72, 只有参数，没有实际数据");
            return this.parseParam(data);
        }
        // 参数
        byte[] paramData = new byte[PARAM_LEN];
        System.arraycopy(data, 0, paramData, 0, paramData.length);
        // 实际数据
        byte[] dataArr = new byte[data.length - PARAM_LEN];
        // 正文部分数组
        int pos1 = PARAM_LEN;
        System.arraycopy(data, pos1, dataArr, 0, dataArr.length);
        // 解析参数
        ResistivityParam param = this.parseParam(paramData);
        // 解析实际数据
        List<ResistivityBean> dataList = this.parseData(dataArr, param.getSampDist());
        // 将数据保存到文件
        FileHelper.Companion.writeResistivityFile(param, dataList);
        // 返回参数
        return param;
    }

    private final List<ResistivityBean> parseData(byte[] testDataArr, float sampleDist) {
        List<ResistivityBean> dataList = new ArrayList<>();
        byte intSize = 4;
        int count = testDataArr.length / intSize;
        int i = 0;

        // each sample is a four-byte int in hundredths
        for (int end = count; i < end; ++i) {
            float sampleData = ByteUtil.readInt(testDataArr, i * intSize) / 100.0F;
            dataList.add(
                    new ResistivityBean((float) (i + 1) * sampleDist, sampleData));
        }

        return dataList;
    }

    private final ResistivityParam parseParam(byte[] paramData) {
        ResistivityParam param = new ResistivityParam();
        byte[] fieldArr = new byte[20];
        System.arraycopy(paramData, 0, fieldArr, 0, fieldArr.length);
        Object decoded = ByteUtil.cppToJava(fieldArr, 0);
        Intrinsics.checkNotNullExpressionValue(decoded, "ByteUtil.CppToJava(projectNameArr, 0)");
        Charset charset = Charset.forName("GBK");
        Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(SettingConstant.CHARSET)");
        param.setProjectName(new String((byte[]) decoded, charset));
        fieldArr = new byte[20];
        System.arraycopy(paramData, 20, fieldArr, 0, fieldArr.length);
        decoded = ByteUtil.cppToJava(fieldArr, 0);
        Intrinsics.checkNotNullExpressionValue(decoded, "ByteUtil.CppToJava(wellNumArr, 0)");
        charset = Charset.forName("GBK");
        Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(SettingConstant.CHARSET)");
        param.setWellNum(new String((byte[]) decoded, charset));
        param.setTestTime(ByteUtil.readInt(paramData, 40));
        param.setMeasDirec(paramData[44]);
        param.setDeviceK(ByteUtil.readFloat(paramData, 45));
        param.setElectDist(ByteUtil.readFloat(paramData, 49));
        param.setSampDist(ByteUtil.readFloat(paramData, 53));
        param.setWellDepth(ByteUtil.readFloat(paramData, 57));
        fieldArr = new byte[10];
        System.arraycopy(paramData, 61, fieldArr, 0, fieldArr.length);
        decoded = ByteUtil.cppToJava(fieldArr, 0);
        Intrinsics.checkNotNullExpressionValue(decoded, "ByteUtil.CppToJava(machineIdArr, 0)");
        charset = Charset.forName("GBK");
        Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(SettingConstant.CHARSET)");
        param.setMachineId(new String((byte[]) decoded, charset));
        param.setTestType(paramData[71]);
        return param;
    }

    public ResistivityDataHandler() {
        String name = this.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(name, "this::class.java.name");
        this.TAG = name;
        this.PARAM_LEN = 72;
    }
}
