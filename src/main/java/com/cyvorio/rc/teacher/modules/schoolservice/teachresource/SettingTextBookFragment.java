/*
 * Lists the textbook versions from the server and, on a tap, sends the chosen version's id to be
 * kept. Both requests go through loadData, which leads to onProcess choosing the URL by action and
 * then to onGet or onFail with the result. Once the version is kept and a user is logged in, the
 * per-user flag is set and TeachResouceMainFragment, the friend page, is notified with the action
 * "setting_text_book_version".
 */
package com.cyvorio.rc.teacher.modules.schoolservice.teachresource;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.OnlineTextbookVersionInfo;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teaching-resource tab's first step: choose the textbook version. Once the server keeps it,
 * the per-teacher flag "isSetTextbookVersion" is set and the tab shows its resources.
 */
public class SettingTextBookFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes that onProcess, onGet and onFail branch on.
     */
    private static final int ACTION_GET_VERSIONS = 1;
    private static final int ACTION_SET_VERSION = 2;

    private ListView mListView;
    /**
     * Replaced by each version-list result. Its index matches the list row position because the
     * adapter's names are built from it in the same order.
     */
    private List<OnlineTextbookVersionInfo.VersionItem> mVersions = new ArrayList<OnlineTextbookVersionInfo.VersionItem>();

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_setting_text_book, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.text_book_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's versionId becomes params[0] in onProcess for the set-version
                // request.
                loadData(ACTION_SET_VERSION, 1, mVersions.get(position).versionId);
            }
        });
        loadData(ACTION_GET_VERSIONS, 1);
    }

    /** The tab came into view while no version is set yet: the list is fetched again. */
    public void onParentVisible() {
        // Only reloads after the fragment is set up; the first load is started from
        // onViewCreatedImpl.
        if (isInited()) {
            loadData(ACTION_GET_VERSIONS, 1);
        }
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        if (action == ACTION_SET_VERSION) {
            return new DataAcquirer<BaseObject>().get(OnlineServices.getSetTextbookVersionUrl((String) params[0]), new BaseObject());
        }
        // Any action other than ACTION_SET_VERSION fetches the version list.
        return new DataAcquirer<OnlineTextbookVersionInfo>().get(OnlineServices.getTextbookVersionListUrl(),
                new OnlineTextbookVersionInfo());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        if (action == ACTION_GET_VERSIONS) {
            // The cast holds because only the version-list request returns
            // OnlineTextbookVersionInfo.
            mVersions = ((OnlineTextbookVersionInfo) result).versions;
            List<String> names = new ArrayList<String>();
            for (OnlineTextbookVersionInfo.VersionItem version : mVersions) {
                names.add(version.versionName);
            }
            mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_select_list_item, names));
        } else if (action == ACTION_SET_VERSION && Utils.getLoginUser() != null) {
            // Keyed by user id, so the flag set for one teacher says nothing about another teacher
            // on the same device.
            AppPreferences.setBoolean("isSetTextbookVersion" + Utils.getLoginUser().userId, true);
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "setting_text_book_version");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // The toast shows the error manager's hint, built from the raw result and its error
        // description.
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // These are the pages that notifyFriendsDataChange above reaches.
        return new Class[]{TeachResouceMainFragment.class};
    }
}
