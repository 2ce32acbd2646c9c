/*
 * Runs the search screen inside the ListsTest host. Each test opens a search fragment with an
 * empty keyword and searches by pressing 搜索 or the keyboard's search key. It then waits for texts
 * from the results, the author list or the history. The history outlives the fragment, so later
 * searches can read what earlier ones left.
 */
package com.pritenor.video.lists

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.pritenor.video.R
import com.pritenor.video.settle
import com.pritenor.video.ui.fragment.searchvideo.makeSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SearchListTest : ListsTest() {

    /**
     * Sets the box's text in one step and then clicks the button; the search sends whatever the
     * box holds at that moment.
     */
    private fun search(keyword: String) {
        host.findViewById<EditText>(R.id.videoSearchEdit).setText(keyword)
        click("搜索")
    }

    @Test
    fun aKeywordFindsVideosAndItsAuthorsAnotherFindsNothing() {
        open(makeSearchFragment(""))
        waitFor("猫咪")
        search("音乐")
        // The result list has a line counting the matching authors, and clicking it opens the
        // author list headed 相关作者.
        waitFor("查看全部 1 位相关作者")
        assertTrue(texts().contains("吉他弹唱《晴天》"))
        click("查看全部 1 位相关作者")
        waitFor("相关作者")
        waitFor("音乐现场")

        // Back leaves the author list, so the second keyword is typed into the search box again.
        host.onBackPressed()
        settle()
        search("没有这个词")
        waitFor("没有找到相关视频")
        assertFalse(texts().contains("吉他弹唱《晴天》"))
    }

    @Test
    fun aKeywordWithAnAmpersandIsSearchedWhole() {
        open(makeSearchFragment(""))
        waitFor("猫咪")
        // The backend splits the parameters on & before it decodes them. This keyword arrives
        // whole only if the app encodes the ampersand; sent raw, q would be just 猫 and the cat
        // video would match.
        search("猫&狗")
        waitFor("没有找到相关视频")
        assertFalse(texts().contains("猫咪第一次见到黄瓜"))
    }

    @Test
    fun theAuthorResultsShowAgainWhenTheSystemRecreatesTheScreen() {
        val screen = Robolectric.buildActivity(ListsHostActivity::class.java).setup()
        host = screen.get()
        host.start(makeSearchFragment(""))
        settle()
        search("音乐")
        waitFor("查看全部 1 位相关作者")
        click("查看全部 1 位相关作者")
        waitFor("音乐现场")
        // recreate() swaps in a new activity, so host must point at it before the waits; the
        // author list has to come back on that new instance.
        host = screen.recreate().get()
        waitFor("相关作者")
        waitFor("音乐现场")
    }

    @Test
    fun searchHistoryIsKeptNewestFirstUntilCleared() {
        open(makeSearchFragment(""))
        search("进球")
        waitFor("本周十佳进球")
        search("饺子")
        waitFor("手工饺子教程")

        open(makeSearchFragment(""))
        waitFor("搜索历史")
        val shown = texts()
        // 饺子 was searched last, so it must come before 进球. If 进球 is missing, the range 0 until -1
        // is empty and the check fails too.
        assertTrue(shown.indexOf("饺子") in 0 until shown.indexOf("进球"))
        click("清空")
        waitUntil { !texts().contains("搜索历史") }
        open(makeSearchFragment(""))
        waitFor("猫咪")
        assertEquals(-1, texts().indexOf("搜索历史"))
    }

    @Test
    fun aKeywordSearchedWithTheKeyboardsSearchKeyIsKeptInTheHistory() {
        open(makeSearchFragment(""))
        val box = host.findViewById<EditText>(R.id.videoSearchEdit)
        box.setText("饺子")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("手工饺子教程")
        open(makeSearchFragment(""))
        waitFor("搜索历史")
        assertTrue(texts().contains("饺子"))
    }

    @Test
    fun clearingTheBoxAfterSearchingAHistoryWordBringsTheHistoryBack() {
        open(makeSearchFragment(""))
        search("音乐")
        waitFor("吉他弹唱《晴天》")
        open(makeSearchFragment(""))
        waitFor("搜索历史")
        click("音乐")
        waitFor("吉他弹唱《晴天》")
        assertFalse(texts().contains("搜索历史"))
        host.findViewById<View>(R.id.videoSearchClearImage).performClick()
        waitFor("搜索历史")
        assertTrue(texts().contains("音乐"))
        assertFalse(texts().contains("吉他弹唱《晴天》"))
    }
}
