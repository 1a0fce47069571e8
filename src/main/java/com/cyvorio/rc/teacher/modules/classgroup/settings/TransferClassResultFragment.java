/*
 * Shows a class the user has handed over to another teacher who has not accepted it yet, and lets
 * the user cancel the hand-over. onCreateImpl reads the class and the receiving teacher from the
 * arguments "class_info" and "bundle_args_teacher_info", and onViewCreatedImpl fills the page from
 * them. The cancel button starts a single request. When it succeeds, onGet tells other pages that
 * class data changed and closes this page.
 */
package com.cyvorio.rc.teacher.modules.classgroup.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.OnlineServices;
import com.cyvorio.rc.teacher.modules.beans.TeacherItem;
import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.utils.ActionUtils;
import com.cyvorio.rc.teacher.modules.utils.ImageFetcher;
import com.cyvorio.rc.teacher.widgets.RoundDisplayer;

/**
 * 我转出、对方还未接收的班群：显示接收的老师，可取消转移
 */
public class TransferClassResultFragment extends BaseUIFragment<UIFragmentHelper> {

    private ClassItem mClassItem;
    /**
     * May be null. In that case the teacher part of the layout stays as it was inflated.
     */
    private TeacherItem mTeacher;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        mClassItem = (ClassItem) getArguments().getSerializable("class_info");
        mTeacher = (TeacherItem) getArguments().getSerializable("bundle_args_teacher_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_transfer_class, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("转移班群");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        ((TextView) view.findViewById(R.id.my_classname)).setText(mClassItem.className);
        view.findViewById(R.id.transfer_arrow).setBackgroundResource(R.drawable.transfer_arrow);
        if (mTeacher != null) {
            // The head photo is drawn round, with default_headphoto_img passed as the placeholder
            // image.
            ImageFetcher.getImageFetcher().loadImage(mTeacher.headPhoto, (ImageView) view.findViewById(R.id.opposite_headphoto_img),
                    R.drawable.default_headphoto_img, new RoundDisplayer());
            ((TextView) view.findViewById(R.id.transfer_teacher_name_text)).setText("等待" + mTeacher.userName + "接收");
            ((TextView) view.findViewById(R.id.transfer_teacher_mobile_text)).setText(mTeacher.mobile);
            ((TextView) view.findViewById(R.id.opposite_school_name_text)).setText(mTeacher.schoolname);
        }
        // The layout's transfer button is reused here with a new label, so on this page it cancels
        // the hand-over instead of starting one.
        TextView cancelBtn = (TextView) view.findViewById(R.id.transfer_btn);
        cancelBtn.setText("取消转移");
        cancelBtn.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                // The action and page values don't matter, because onProcess always sends the
                // cancel request for this class.
                loadDefaultData(0);
            }
        });
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<BaseObject>().get(OnlineServices.getCancleTransferClass(mClassItem.classId), new BaseObject());
    }

    @Override
    public void onGet(int action, int pageNo, BaseObject result) {
        super.onGet(action, pageNo, result);
        ToastUtils.showShortToast(getActivity(), "已取消转移");
        // Signals a class data change before closing, so pages that show this class can load it
        // again.
        ActionUtils.notifyClassInfoChange();
        finish();
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result) {
        super.onFail(action, pageNo, result);
        // A failure keeps the page open so the user can try again, and shows the error hint for
        // the server's answer.
        ToastUtils.showShortToast(getActivity(),
                ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription()));
    }
}
