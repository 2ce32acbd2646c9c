/*
 * Shows a title that may wrap onto a second line beside a count label, built from an inflated
 * layout of three text views. Construction inflates the layout, looks up the views, and optionally
 * applies XML attributes for text, sizes and colours. After inflation, and after each setter,
 * doUpdateUI measures the title with the first line's paint. It then either keeps it on one line
 * or splits it by hand across both lines. The getters read the displayed text back, so the title
 * getter rejoins both lines.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.R
import com.pritenor.video.util.app.dip2px

class TitleView : LinearLayout {

    /**
     * Assigned by initView during construction and used with non-null assertions afterwards, so
     * every other method relies on init having run first.
     */
    private var firstTitle : TextView? = null
    private var secondTitle : TextView? = null
    private var countView : TextView? = null

    /**
     * Both strings are trimmed in place by doUpdateUI before measuring.
     */
    private var titleContent : String = ""
    private var countContent : String = ""

    constructor(context: Context) : super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context, attrs) }

    private fun init(context: Context?, attrs: AttributeSet?) {
        if (context != null) {
            val rootView = LayoutInflater.from(context).inflate(R.layout.widget_titleview, null)
            addView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            initView(rootView)
            if (attrs != null) {
                // Styleable indices: 0 title, 1 count, 2 title size, 3 title colour, 4 count size,
                // 5 count colour.
                val typeArr = context.obtainStyledAttributes(attrs, R.styleable.titleview)
                // Both the title and the count attribute must be present whenever attributes are
                // given; otherwise the assertions throw.
                titleContent = typeArr.getString(0)!!
                countContent = typeArr.getString(1)!!

                firstTitle!!.text = titleContent
                countView!!.text = countContent

                // The same size and colour go to both title lines so the split text looks
                // continuous; the view's current values are the fallbacks.
                var textSize : Float = typeArr.getDimension(2, firstTitle!!.textSize)
                firstTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                secondTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                var textColor : Int = typeArr.getColor(3, firstTitle!!.currentTextColor)
                firstTitle!!.setTextColor(textColor)
                secondTitle!!.setTextColor(textColor)

                textSize = typeArr.getDimension(4, countView!!.textSize)
                countView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

                textColor = typeArr.getColor(5, countView!!.currentTextColor)
                countView!!.setTextColor(textColor)
                typeArr.recycle()
            }
        }
    }

    private fun initView(rootView : View) {
        firstTitle = rootView.findViewById<TextView>(R.id.firstTextView)
        secondTitle = rootView.findViewById<TextView>(R.id.secondTextView)
        countView = rootView.findViewById<TextView>(R.id.countTextView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        doUpdateUI()
    }

    // 排版计算
    private fun doUpdateUI() {
        // Posting defers measuring until after layout, when the first line's width is known.
        firstTitle?.post {
            val paint = firstTitle!!.paint
            var fstr : String
            var sstr : String
            var titleWidth : Float

            if (!TextUtils.isEmpty(titleContent)) { titleContent = titleContent.trim() }
            if (!TextUtils.isEmpty(countContent)) { countContent = countContent.trim() }

            titleWidth = paint.measureText(titleContent)
            // When the whole title fits, the second line is hidden and cleared so the title getter
            // returns only the first line.
            if (titleWidth <= firstTitle!!.width) {
                secondTitle!!.visibility = View.GONE
                secondTitle!!.text = ""
                countView!!.setPadding(0, 0, 0, 0)
                return@post
            }

            // The title does not fit on one line: show the second line and move the count aside
            secondTitle!!.visibility = View.VISIBLE
            countView!!.setPadding(dip2px(context, 5f),0,0,0)

            // 拆分字符串
            fstr = titleContent.substring(0, 1)

            val buffer = StringBuffer(fstr)
            var tmpStr = ""
            var i = 1
            // With a width of 200 px, the limit is 180. The check happens before each append, so
            // the first line ends with the character that first brings the measured width to 180
            // or more. At most it ends with the full title.
            while ((paint.measureText(buffer.toString()) < (firstTitle!!.width - 20)) && i < titleContent.length) {
                tmpStr = titleContent.substring(i, i + 1)
                buffer.append(tmpStr)
                i++
            }
            fstr = buffer.toString()
            // Everything from index i onward moves to the second line, which shares its row with
            // the count.
            sstr = titleContent.substring(i)

            firstTitle!!.text = fstr
            secondTitle!!.text = sstr

            var fwidth = firstTitle!!.width
            var countWidth = countView!!.width
            // If the second line would overlap the count, it is capped at the first line's width
            // minus the count's width.
            if (secondTitle!!.paint.measureText(sstr) > fwidth - countWidth) {
                // 若第二行文字过长时，设置fix长度
                secondTitle!!.layoutParams.width = fwidth - countWidth
            } else {
                // 否则调整成自适应
                secondTitle!!.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            secondTitle!!.text = sstr
        }
    }

    fun setCountContent(countContent: String) {
        this.countContent = countContent
        countView!!.text = this.countContent
        doUpdateUI()
    }

    fun setTitleContent(titleContent: String) {
        this.titleContent = titleContent
        firstTitle!!.text = this.titleContent
        doUpdateUI()
    }

    fun getTitleContent() : String {
        // Joins both lines to rebuild the trimmed title after a split.
        val buffer = StringBuffer(firstTitle!!.text.toString())
        return buffer.append(secondTitle!!.text.toString()).toString()
    }

    fun getCountContent() = countView!!.text.toString()

}
