/*
 * Lists the teacher's paper workbooks and lets the teacher add one or rename one through a shared
 * dialog. onProcess serves three actions keyed by the ACTION_ constants: fetching the list, or
 * posting an add or a rename with the id and name the dialog hands back. After an add or rename
 * succeeds, onGet reloads the whole list instead of patching it, so the adapter always mirrors the
 * server's answer. workbooks and the adapter rows stay in the same order, and the item click
 * relies on that to find the tapped book's id.
 */
package com.cyvorio.rc.teacher.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.classgroup.classmember.dialog.OcrSelectHomeworkTypeDialog;
import com.cyvorio.rc.teacher.modules.homeworkCheck.beans.OnlineOcrWorkbookInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.widgets.dialog.FrameDialog;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 纸质口算本：列出老师的口算本，可以添加、改名
 */
public class OcrSelectCreateHomeworkTypeFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * These action codes pass through loadData into onProcess and onGet to tell the three requests
     * apart.
     */
    private static final int ACTION_LIST = 0;
    private static final int ACTION_ADD = 1;
    private static final int ACTION_RENAME = 2;

    private ListView listView;
    /**
     * Replaced as a whole on every list load. Its positions match the adapter rows because onGet
     * fills the adapter from this list in order.
     */
    private ArrayList<OnlineOcrWorkbookInfo.Workbook> workbooks = new ArrayList<OnlineOcrWorkbookInfo.Workbook>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_ocr_select_create_homework_type, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.workbook_title));
        listView = (ListView) view.findViewById(R.id.lv_workbooks);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Edit type 1 opens the dialog in rename mode for the tapped row. The position
                // maps straight into workbooks because both were filled in the same order.
                showBookDialog(1, workbooks.get(position).bookId);
            }
        });
        view.findViewById(R.id.tv_add_workbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit type 0 is add mode, and -1 is passed as the id because add mode has no
                // existing book.
                showBookDialog(0, -1);
            }
        });
        loadData(ACTION_LIST, 1);
    }

    /** editType 0 添加，1 改名 */
    private void showBookDialog(int editType, int homeworkId) {
        Bundle bundle = new Bundle();
        bundle.putInt("edit_type", editType);
        bundle.putInt("homework_id", homeworkId);
        OcrSelectHomeworkTypeDialog dialog = FrameDialog.createCenterDialog(getActivity(),
                OcrSelectHomeworkTypeDialog.class, 30, bundle);
        // The dialog answers through addBookListener, which turns the entered name into an add or
        // rename request.
        dialog.setListener(addBookListener);
        dialog.show(this);
    }

    private IAddBookListener addBookListener = new IAddBookListener() {
        @Override
        public void onAddBook(String name) {
            // The id slot is null here; onProcess reads params[0] as the id and params[1] as the
            // name for both add and rename.
            loadData(ACTION_ADD, 0, null, name);
        }

        @Override
        public void onEditBook(int homeworkId, String name) {
            // The int id is sent as a string, so add and rename build their post parameters the
            // same way.
            loadData(ACTION_RENAME, 0, String.valueOf(homeworkId), name);
        }
    };

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        // Only the list is fetched with GET; any other action is treated as a write and picks its
        // URL below.
        if (action == ACTION_LIST) {
            return new DataAcquirer<OnlineOcrWorkbookInfo>().get(OnlineServices.getOcrWorkbooksUrl(),
                    new OnlineOcrWorkbookInfo());
        }
        // Every action that is neither the list nor ACTION_ADD is posted to the rename URL.
        String url = action == ACTION_ADD ? OnlineServices.getAddOcrWorkbookUrl() : OnlineServices.getRenameOcrWorkbookUrl();
        return new DataAcquirer<BaseObject>().post(url,
                OnlineServices.getOcrWorkbookParams((String) params[0], (String) params[1]), new BaseObject());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if (action == ACTION_LIST) {
            // The list is replaced, not merged, and the adapter is cleared first so removed books
            // disappear. For example, a server list of two books leaves exactly two rows.
            workbooks = ((OnlineOcrWorkbookInfo) result).workbooks;
            adapter.clear();
            for (OnlineOcrWorkbookInfo.Workbook workbook : workbooks) {
                adapter.add(workbook.bookName);
            }
        } else {
            // A successful add or rename starts a fresh list load, so the new or renamed book
            // shows with the server's id and name.
            loadData(ACTION_LIST, 2);
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // A failure of any of the three actions shows the server's error text and leaves the
        // current list as it was.
        ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
    }

    /**
     * 添加或修改口算本名称
     */
    public interface IAddBookListener {
        /**
         * The dialog calls back with the entered name; adding carries no id, while editing carries
         * the id of the book being renamed.
         */
        void onAddBook(String name);

        void onEditBook(int homeworkId, String name);
    }
}
