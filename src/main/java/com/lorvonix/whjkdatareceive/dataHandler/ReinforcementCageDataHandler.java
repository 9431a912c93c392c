package com.lorvonix.whjkdatareceive.dataHandler;

import a.e.a.au;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import b.m;

import com.lorvonix.whjkdatareceive.domain.reinforcement_cage.ReinforcementCageData;
import com.lorvonix.whjkdatareceive.domain.reinforcement_cage.ReinforcementCageParam;
import com.lorvonix.whjkdatareceive.exception.ReinforcementCageLengthException;
import com.lorvonix.whjkdatareceive.util.ByteUtil;
import com.lorvonix.whjkdatareceive.util.FileHelper;
import com.lorvonix.whjkdatareceive.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@m(a = {1, 1, 16},
        b = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u001e\u0010\t\u001a\b\u0012\u0004\u0012\u00020\u000b0\n2\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\f\u001a\u00020\rH\u0002J\u0010\u0010\u000e\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f",
        c = {"Lcom/lorvonix/whjkdatareceive/dataHandler/ReinforcementCageDataHandler;",
                "",
                "()V",
                "PARAM_LEN",
                "",
                "handleData",
                "Lcom/lorvonix/whjkdatareceive/domain/reinforcement_cage/ReinforcementCageParam;",
                "data",
                "",
                "parseData",
                "",
                "Lcom/lorvonix/whjkdatareceive/domain/reinforcement_cage/ReinforcementCageData;",
                "sampleDistance",
                "",
                "parseParam",
                "app_release"})
public final class ReinforcementCageDataHandler {
    private final int PARAM_LEN = 66;

    private final List<ReinforcementCageData> parseData(byte[] dataArr, float sampleDistance) {
        List<ReinforcementCageData> dataList = new ArrayList<>();
        byte sampleSize = 2;
        int length = dataArr.length / sampleSize;
        byte[] sampleBytes = new byte[sampleSize];

        // each sample is two bytes; depth grows by one sample distance per sample
        for (int i = 0; i < length; ++i) {
            System.arraycopy(dataArr, i * sampleSize, sampleBytes, 0, sampleBytes.length);
            ReinforcementCageData data = new ReinforcementCageData();
            data.setDeep(sampleDistance * (float) (i + 1));
            data.setMagneticInduction(ByteUtil.readShort(sampleBytes, 0));
            dataList.add(data);
        }

        return CollectionsKt.toList(dataList);
    }

    private final ReinforcementCageParam parseParam(byte[] dataArr) {
        byte[] projectNameArr = new byte[18];
        byte[] stakeNameArr = new byte[18];
        byte[] dateStrArr = new byte[18];
        byte[] stakeDepthArr = new byte[4];
        byte[] sampleDistanceArr = new byte[4];
        byte[] rebarLengthArr = new byte[4];
        int startPos = 0;
        System.arraycopy(dataArr, startPos, projectNameArr, 0, projectNameArr.length);
        startPos += projectNameArr.length;
        System.arraycopy(dataArr, startPos, stakeNameArr, 0, stakeNameArr.length);
        startPos += stakeNameArr.length;
        System.arraycopy(dataArr, startPos, dateStrArr, 0, dateStrArr.length);
        startPos += dateStrArr.length;
        System.arraycopy(dataArr, startPos, stakeDepthArr, 0, stakeDepthArr.length);
        startPos += stakeDepthArr.length;
        System.arraycopy(dataArr, startPos, sampleDistanceArr, 0, sampleDistanceArr.length);
        startPos += sampleDistanceArr.length;
        System.arraycopy(dataArr, startPos, rebarLengthArr, 0, rebarLengthArr.length);

        ReinforcementCageParam dataBean = new ReinforcementCageParam();
        String projectName = StringUtils.decodeGbk(ByteUtil.cppToJava(projectNameArr, 0));
        dataBean.setProjectName(projectName);
        String stakeName = StringUtils.decodeGbk(ByteUtil.cppToJava(stakeNameArr, 0));
        dataBean.setStakeName(stakeName);
        String dateStr = StringUtils.decodeGbk(ByteUtil.cppToJava(dateStrArr, 0));
        dataBean.setDateStr(dateStr);
        dataBean.setStakeDepth(ByteUtil.readFloat(stakeDepthArr, 0));
        dataBean.setSampleDistance(ByteUtil.readFloat(sampleDistanceArr, 0));
        dataBean.setReinforcementCageLength(ByteUtil.readFloat(rebarLengthArr, 0));
        return dataBean;
    }

    public final ReinforcementCageParam handleData(byte[] data) throws au, IOException {
        Intrinsics.checkNotNullParameter(data, "data");
        ReinforcementCageParam param;
        // 说明 总长度小于参数长度
        if (data.length < PARAM_LEN) {
            throw new ReinforcementCageLengthException("传递过来的钢筋笼数据的长度小于" + PARAM_LEN);
        } else if (data.length == PARAM_LEN) {
            // 说明 只有参数，没有正文
            // 解析参数
            param = this.parseParam(data);
        } else {
            byte[] paramData = new byte[PARAM_LEN];
            System.arraycopy(data, 0, paramData, 0, paramData.length);
            // 解析参数
            param = this.parseParam(paramData);
            byte[] dataArr = new byte[data.length - PARAM_LEN];
            // 正文部分数组
            int pos2 = PARAM_LEN;
            System.arraycopy(data, pos2, dataArr, 0, dataArr.length);
            // 解析实际数据
            List<ReinforcementCageData> dataList = this.parseData(dataArr, param.getSampleDistance());
            // 将数据保存到文件
            FileHelper.Companion.writeReinforcementCageFile(param, dataList);
        }
        return param;
    }
}
