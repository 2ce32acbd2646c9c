/*
 * Shows a bottom sheet listing report reasons for a video, lets the user toggle reasons and
 * submits the checked ones. show stores the video and, only when the sheet is hidden, rebuilds the
 * list through updateLayout, which creates a fresh adapter whose init takes over the bottom
 * button's click handler. Item clicks flip the ReportModel checked flags and recount them to
 * retitle the button. The button either dismisses the sheet when nothing is checked, or sends
 * statistics and the report and then dismisses. Visibility changes are pushed to subject as true
 * on show and false on dismiss.
 */
package com.pritenor.video.ui.widget

import android.app.Activity
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.data.models.ReportModel
import com.pritenor.video.data.models.jsondata.common.CommonVideo
import com.pritenor.video.data.repositories.VideoRepository
import com.pritenor.video.ext.statistics
import com.pritenor.video.ui.adapter.homelist.getStatisticExt
import com.pritenor.video.util.app.showToast
import org.jetbrains.anko.onClick
import rx.subjects.BehaviorSubject

class ReportSheetDialog(val activity: Activity) {

    private var dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
    private var appContext: Context = activity.applicationContext
    private var rootView: View = LayoutInflater.from(appContext)
        .inflate(R.layout.sheet_report, null, false)
    private val videoRepository = activity.appKodein().instance<VideoRepository>()
    private val tvBottomBtn: TextView
    private val rvReportList: RecyclerView
    private var videoInfo: CommonVideo? = null
    /**
     * A BehaviorSubject replays the latest visibility value to new subscribers, and it holds no
     * value until the sheet is first shown or dismissed.
     */
    val subject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    init {
        dialog.setContentView(rootView)
        dialog.setOnDismissListener { subject.onNext(false) } // 对话框关闭回调
        dialog.setOnShowListener{ subject.onNext(true) } // 对话框显示回调
        tvBottomBtn = rootView.findViewById(R.id.tv_report_confirm)
        rvReportList = rootView.findViewById(R.id.rv_report_list)
        rvReportList.setHasFixedSize(true)
        rvReportList.layoutManager = LinearLayoutManager(appContext)
    }

    fun show(videoInfo: CommonVideo?) {
        // The video is stored even when the sheet is already showing, so a later confirm reports
        // this video while the list keeps its current checks.
        this.videoInfo = videoInfo
        if (!dialog.isShowing) {
            updateLayout(rootView)
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * The view parameter is not read, because every view used here comes from the fields set in
     * init.
     */
    private fun updateLayout(view: View) {
        val data = videoRepository.getReportItems()
        val reportSheetListAdapter = ReportSheetListAdapter(appContext)
        rvReportList.adapter = reportSheetListAdapter
        reportSheetListAdapter.setData(data)
        // Resets the button to its cancel look for the new list; it only changes again when an
        // item is clicked.
        tvBottomBtn.setTextColor(appContext.resources.getColor(R.color.common_black))
        tvBottomBtn.text = appContext.getString(R.string.cancel)
    }

    inner class ReportSheetListAdapter(context: Context) : RecyclerView.Adapter<ReportViewHolder>() {
        private val appContext: Context = context.applicationContext
        private var data = ArrayList<ReportModel>(0)

        init {
            // Because the listener is set here, it belongs to whichever adapter was built last and
            // reads that adapter's data.
            tvBottomBtn.onClick {
                val checkedCount = countCheckedItem()
                if(checkedCount == 0){
                    dismiss()
                } else {
                    showToast(appContext, appContext.getString(R.string.report_success_hint))
                    val reportArray = ArrayList<String>()
                    // For example, if the items with ids a and c are checked, reportArray becomes
                    // [a, c] in list order.
                    data.filter { it.checked }.forEach { reportArray.add(it.id) }
                    // If getStatisticExt returns null, extra stays null and the reports are not
                    // attached to the statistics event.
                    val extra = getStatisticExt(videoInfo)?.apply {
                        put("reports", reportArray.toTypedArray())
                    }
                    context.statistics("report_confirm_btn_click", "dailog", extra)
                    // A null videoInfo falls back to an empty id string.
                    videoRepository.reportVideo(videoInfo?.video_id ?: "", reportArray.toTypedArray())
                    dismiss()
                }

            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_report_sheet, null)
            return ReportViewHolder(view)
        }

        override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
            val item = data[position]
            holder.textView.text = item.tag
            // The color is set on every bind because a recycled holder still carries the previous
            // item's color.
            holder.textView.setTextColor(appContext.resources.getColor(if (item.checked) R.color.themeColor else R.color.common_black))
            // The click listener captures this item and changes the model directly, so a later
            // rebind keeps the state; no notify call is made because the text color is updated in
            // place.
            holder.itemView.onClick {
                if (item.checked) {
                    holder.textView.setTextColor(appContext.resources.getColor(R.color.common_black))
                    item.checked = false
                } else {
                    holder.textView.setTextColor(appContext.resources.getColor(R.color.themeColor))
                    item.checked = true
                }
                // For example, checking a second item gives a count of 2, so the button shows the
                // placeholder string formatted with 2; unchecking both items returns it to cancel.
                val checkedCount = countCheckedItem()
                if (checkedCount != 0) {
                    tvBottomBtn.setTextColor(appContext.resources.getColor(R.color.themeColor))
                    tvBottomBtn.text =
                        appContext.getString(R.string.report_choose_placeholder, checkedCount)
                } else {
                    tvBottomBtn.setTextColor(appContext.resources.getColor(R.color.common_black))
                    tvBottomBtn.text = appContext.getString(R.string.cancel)
                }
            }
        }

        fun setData(newData: List<ReportModel>) {
            data.clear()
            data.addAll(newData)
            // This is a full refresh, so every row is rebound.
            notifyDataSetChanged()
        }

        fun countCheckedItem(): Int {
            return data.count { it.checked }
        }
    }

    /**
     * The view must be non-null and contain tv_report_sheet_list_item, otherwise the !! operators
     * throw a NullPointerException.
     */
    inner class ReportViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var textView: TextView = view?.findViewById<TextView>(R.id.tv_report_sheet_list_item)!!
    }
}
