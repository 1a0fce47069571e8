/*
 * Renders an adapter's items as one HTML page in a WebView. render places each item's HTML between
 * a style block and a script block and loads the page with the app's assets folder as its base.
 * setAdapter links the adapter back to this view, so that setItems re-renders the whole page.
 * runJs calls a page function through a javascript URL. The script toggles row selection in edit
 * mode, reports deletions and replace requests by navigating to its callback URL, and endReplace
 * swaps rows for the returned questions.
 */
package com.cyvorio.rc.teacher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list drawn as one web page: each item of the adapter gives its HTML. The page lets the user
 * select questions (dd elements with a questionID) and calls the host back through
 * "hybird://method/": onDelete?ids=, onImprove|onReduce|onSame?json={courseSectionID, replaceID, unReplaceID}.
 */
public class WebListView extends WebView {

    /**
     * call URL-encodes the value. removeQuestion takes the selected rows off the page before
     * reporting them, and sends nothing when none are selected. startReplace looks only at the ol
     * of the first selected row: it sends that list's selected ids as replaceID, the rest as
     * unReplaceID, and the mode prefixed with on, so Improve becomes onImprove. endReplace reads a
     * data array of replaceQuestionID, questionID and question, and skips ids that are not on the
     * page.
     */
    private static final String SCRIPT = "<script>"
            + "function call(m,k,v){location.href='hybird://method/'+m+'?'+k+'='+encodeURIComponent(v);}"
            + "function sel(){return document.querySelectorAll('dd.sel');}"
            + "document.addEventListener('click',function(e){var d=e.target.closest('dd');"
            + "if(d&&document.body.className=='edit')d.classList.toggle('sel');});"
            + "function editQuestion(on){document.body.className=on=='1'?'edit':'';}"
            + "function removeQuestion(){var s=sel(),ids=[];for(var i=0;i<s.length;i++){ids.push(s[i].getAttribute('questionID'));"
            + "s[i].parentNode.removeChild(s[i]);}if(ids.length)call('onDelete','ids',ids.join(','));}"
            + "function startReplace(mode){var s=sel();if(!s.length)return;var ol=s[0].closest('ol'),r=[],u=[],dd=ol.querySelectorAll('dd');"
            + "for(var i=0;i<dd.length;i++){(dd[i].classList.contains('sel')?r:u).push(dd[i].getAttribute('questionID'));}"
            + "call('on'+mode,'json',JSON.stringify({courseSectionID:ol.getAttribute('sectionid'),replaceID:r.join(','),unReplaceID:u.join(',')}));}"
            + "function endReplace(json){var d=JSON.parse(json).data||[];for(var i=0;i<d.length;i++){"
            + "var o=document.querySelector('dd[questionID=\"'+d[i].replaceQuestionID+'\"]');"
            + "if(o)o.outerHTML='<dd questionID=\"'+d[i].questionID+'\"><div class=\"q\">'+d[i].question+'</div></dd>';}}"
            + "</script>";
    /**
     * Gives rows a grey left border while the body has the edit class, and a blue border once the
     * script marks them sel.
     */
    private static final String STYLE = "<style>.edit dd{border-left:4px solid #ddd}.edit dd.sel{border-left-color:#48c2ff}</style>";

    private WebViewListAdapter<?> mAdapter;

    public WebListView(Context context) {
        super(context);
    }

    public WebListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter keeps only the latest view it was given, so setItems re-renders just that one.
     */
    public void setAdapter(WebViewListAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mListView = this;
        render();
    }

    /**
     * Calls the page function fn with one string argument.
     */
    public void runJs(String fn, String arg) {
        // For example, runJs("editQuestion", "1") loads javascript:editQuestion('1'), which puts
        // the page into edit mode; any other argument leaves edit mode.
        loadUrl("javascript:" + fn + "('" + arg + "')");
    }

    private void render() {
        // The whole page is rebuilt on every call, so page state such as edit mode and selections
        // is lost whenever the items change.
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\">").append(STYLE)
                .append("</head><body>");
        for (int i = 0; i < mAdapter.getCount(); i++) {
            html.append(mAdapter.getItemJson(i));
        }
        html.append(SCRIPT).append("</body></html>");
        // The asset base lets item HTML refer to files under the app's assets by relative path.
        loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "UTF-8", null);
    }

    /**
     * Supplies the page's rows. For the script to select and replace them, item HTML needs dd
     * elements with a questionID attribute inside an ol with a sectionid attribute.
     */
    public static abstract class WebViewListAdapter<T> {
        protected Context mContext;
        private List<T> mItems = new ArrayList<T>();
        private WebListView mListView;

        public WebViewListAdapter(Context context) {
            mContext = context;
        }

        public void setItems(List<T> items) {
            // A null list becomes an empty one. The given list is stored as is, so changes made to
            // it later appear only after the next render.
            mItems = items == null ? new ArrayList<T>() : items;
            if (mListView != null) {
                mListView.render();
            }
        }

        public int getCount() {
            return mItems.size();
        }

        public T getItem(int position) {
            return mItems.get(position);
        }

        /**
         * The HTML of one item.
         */
        public abstract String getItemJson(int position);
    }
}
