/*
 * Shows face recognition results as list rows, appended as they arrive and numbered from 1 in
 * arrival order. Records are held in a Vector. addData appends one record and announces a single
 * insertion, and clear empties the list and redraws every row. Each bound row takes its text from
 * the record and a circle-cropped avatar that Glide loads with memory and disk caching turned off,
 * so every bind reads the image from avatarPath again.
 */
package com.example.facepro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.facepro.R
import com.example.facepro.bean.FaceInfo
import com.example.facepro.bean.RecognizeRecord
import com.example.facepro.databinding.ItemRecognizeRecordBinding
import java.util.Vector

class RecognizeRecordAdapter : RecyclerView.Adapter<RecognizeRecordAdapter.RecognizeRecordViewHolder>() {

    private val recognizeRecordList = Vector<RecognizeRecord>()

    fun addData(recognizeRecord: RecognizeRecord) {
        recognizeRecordList.add(recognizeRecord)
        // After the add the new record is last, so its position is size - 1. The first record goes
        // in at 0 and the fifth at 4.
        notifyItemRangeInserted(recognizeRecordList.size - 1, 1)
    }

    /**
     * Same count as getItemCount. Callers can read it without going through the RecyclerView.
     */
    val size get() = recognizeRecordList.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecognizeRecordViewHolder {
        val binding: ItemRecognizeRecordBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_recognize_record, parent, false
            )
        return RecognizeRecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecognizeRecordViewHolder, position: Int) {

        val recognizeRecord = recognizeRecordList[position]

        val binding = holder.binding
        binding.recordScore.text = "Matching Score: ${recognizeRecord.score}"
        binding.recordName.text = recognizeRecord.userPin
        binding.recordLiveScore.text = "Liveness Score: ${recognizeRecord.liveScore}"
        binding.tvQuality.text = "Image Quality: ${recognizeRecord.quality}"
        binding.tvMask.text = "Mask: ${FaceInfo.getMask(recognizeRecord.mask)}"
        // The row number is one-based, so position 0 shows "1" and position 4 shows "5".
        binding.tvIndex.text = (position + 1).toString()

        Glide.with(holder.binding.root.context)
            .load(recognizeRecord.avatarPath)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.mipmap.ic_launcher_round)
            .into(holder.binding.recordImage)

    }

    override fun getItemCount(): Int {
        return recognizeRecordList.size
    }

    /**
     * Drops every record and redraws the whole list instead of announcing a removed range.
     */
    fun clear() {
        recognizeRecordList.clear()
        notifyDataSetChanged()
    }

    class RecognizeRecordViewHolder(val binding: ItemRecognizeRecordBinding) :
        RecyclerView.ViewHolder(binding.root)
}
