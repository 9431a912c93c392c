/*
 * Binds a list of files to a RecyclerView. Each row shows only the file's name. A tap on a row
 * calls the OnItemClickListener supplied at construction with the tapped view and the row's
 * position in the list, so the screen maps the tap back to its file.
 */
package com.lorvonix.whjkdatareceive.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvonix.whjkdatareceive.R
import java.io.File

/** Shows each file's name; a tap is handed to the listener with the file's position in list. */
class FileListAdapter(
    private val context: Context,
    private val list: List<File>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<FileListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textFileName: TextView = view.findViewById(R.id.text_file_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textFileName.text = list[position].name
        // The position is read from the holder when the tap happens, not captured at bind time. A
        // row that has moved since it was bound still reports its current position.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.adapterPosition) }
    }
}
