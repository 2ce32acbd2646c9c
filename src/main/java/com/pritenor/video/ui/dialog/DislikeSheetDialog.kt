/*
 * Wraps a bottom sheet where the user picks dislike tags. The constructor inflates the layout,
 * sends cancel, confirm and tag selection to an optional OnDislikeListener, and publishes show and
 * dismiss on a BehaviorSubject. show rebuilds the tags only when the sheet is not already visible.
 * The title changes with the selected count.
 */
package com.pritenor.video.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.support.design.widget.BottomSheetDialog
import android.text.Html
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.ui.widget.tagview.TagStateListener
import com.pritenor.video.ui.widget.tagview.Tag
import com.pritenor.video.ui.widget.tagview.TagView
import org.jetbrains.anko.onClick
import rx.subjects.BehaviorSubject

class DislikeSheetDialog(activity: Activity) {

	private var dialog: BottomSheetDialog = BottomSheetDialog(activity)
	/**
	 * String lookups use the application context rather than the activity.
	 */
	private val context = activity.applicationContext
	private val rootView = activity.layoutInflater.inflate(R.layout.dialog_dislike_sheet, null)
	private val tagView = rootView.findViewById<TagView>(R.id.tagview_dislike)
	private val tvCancel = rootView.findViewById<TextView>(R.id.tv_cancel)
	private val tvConfirm = rootView.findViewById<TextView>(R.id.tv_confirm)
	private val tvDialogTitle = rootView.findViewById<TextView>(R.id.tv_dislike_sheet_title)
	private var listener: OnDislikeListener? = null
	/**
	 * Emits true on show and false on any dismiss and replays the latest state to new subscribers;
	 * there is no value before the first show.
	 */
	val subject: BehaviorSubject<Boolean> = BehaviorSubject.create()

	init {
		dialog.setContentView(rootView)
		dialog.setOnDismissListener { subject.onNext(false) }
		dialog.setOnShowListener { subject.onNext(true) }
		tvCancel.onClick {
			listener?.onCancel(dialog)
		}
		tvConfirm.onClick {
			listener?.onConfirm(dialog)
		}
		tagView.setOnTagSelectListener(object : TagStateListener {
			override fun onSelectedCountChanged(count: Int) {
				// A count of 0 restores the default title; for example, 3 is formatted into the
				// placeholder string and the result is parsed as HTML.
				if (count == 0) {
					tvDialogTitle.text = context.getString(R.string.dislike_sheet_title)
				} else {
					val message = context.getString(R.string.dislike_tag_count_placeholder, count)
					tvDialogTitle.text = Html.fromHtml(message)
				}
			}

			override fun onTagSelected(position: Int) {
				listener?.onSelectTag(position)
			}

			override fun onTagUnselected(position: Int) {
				listener?.onUnSelectTag(position)
			}
		})
	}

	fun setListener(listener: OnDislikeListener) {
		this.listener = listener
	}

	fun show(tags: Array<String>) {
		// A call while the sheet is visible ignores the new tags.
		if (!dialog.isShowing) {
			tagView.clear()
			val tagList = arrayListOf<Tag>()
			// Tags keep array order, so a callback position i refers to tags[i].
			tags.indices.mapTo(tagList) { Tag(tags[it], "#00000000") }
			tagView.tags = tagList
			dialog.show()
		}
	}

	fun dismiss() {
		// Dismissing a hidden sheet does nothing and emits no extra false.
		if (dialog.isShowing) {
			dialog.dismiss()
		}
	}

	/**
	 * The click handlers never dismiss the dialog themselves, so onCancel and onConfirm receive it
	 * in order to close it.
	 */
	interface OnDislikeListener {
		fun onSelectTag(position: Int)
		fun onUnSelectTag(position: Int)
		fun onCancel(dialog: Dialog)
		fun onConfirm(dialog: Dialog)
	}
}
