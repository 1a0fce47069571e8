/*
 * Shows four subject tiles (math, chinese, english, science) that the user taps to switch on or
 * off, and reports the chosen set as a bracketed list of codes. Each tile's click goes through one
 * shared listener, which flips that tile's flag, swaps its two images, then rebuilds the code list
 * from all four flags and passes it to the registered listener. Math starts selected once the view
 * is created, but nothing is reported until the first tap. The host can hide the description and
 * the science tile after the view exists.
 */
package com.cyvorio.rc.teacher.modules.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.teacher.R;
import com.cyvorio.rc.teacher.modules.main.base.OnBaseClickListener;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;

public class SelectSubjectFragment extends BaseUIFragment<UIFragmentHelper>{

    private LinearLayout mathLayout;
    private ImageView mathImg;
    private ImageView mathSelectImg;

    private LinearLayout chineseLayout;
    private ImageView chineseImg;
    private ImageView chineseSelectImg;

    private LinearLayout enLayout;
    private ImageView enImg;
    private ImageView enSelectImg;

    private LinearLayout scienceLayout;
    private ImageView scienceImg;
    private ImageView scienceSelectImg;
    private TextView descText;


    /**
     * Holds the last list sent to the listener; each tap replaces it with the bracketed form.
     */
    private String selectedSubjects = "0";
    /**
     * The four flags are the only selection state; the code list is always rebuilt from them,
     * never edited in place.
     */
    private boolean mathSelected = false;
    private boolean chineseSelected = false;
    private boolean englishSelected = false;
    private boolean scienceSelected = false;


    /**
     * May stay null, in which case taps only update the flags and images.
     */
    private UserSubjectSelectListener listener;


    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_select_subject, null);
    }

    /**
     * Views are looked up here, so setDescAndLayoutVisible must not be called before this runs, or
     * descText and scienceLayout are still null.
     */
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mathLayout = (LinearLayout)view.findViewById(R.id.math_layout);
        mathImg = (ImageView)view.findViewById(R.id.math_img);
        mathSelectImg = (ImageView)view.findViewById(R.id.math_select_img);
        mathLayout.setOnClickListener(clickListener);

        chineseLayout = (LinearLayout)view.findViewById(R.id.chinese_layout);
        chineseImg = (ImageView)view.findViewById(R.id.chinese_img);
        chineseSelectImg = (ImageView)view.findViewById(R.id.chinese_select_img);
        chineseLayout.setOnClickListener(clickListener);

        enLayout = (LinearLayout)view.findViewById(R.id.en_layout);
        enImg = (ImageView)view.findViewById(R.id.en_img);
        enSelectImg = (ImageView)view.findViewById(R.id.en_select_img);
        enLayout.setOnClickListener(clickListener);

        scienceLayout = (LinearLayout)view.findViewById(R.id.science_layout);
        scienceImg = (ImageView)view.findViewById(R.id.science_img);
        scienceSelectImg = (ImageView)view.findViewById(R.id.science_select_img);
        scienceLayout.setOnClickListener(clickListener);

        descText = (TextView)view.findViewById(R.id.desc);

        // Math is marked selected without going through the click listener, so no list is reported
        // for this starting state.
        mathSelected = true;
        mathImg.setImageResource(R.drawable.math_subject_selected);
        mathSelectImg.setImageResource(R.drawable.modify_subject_selected);
    }


    private OnBaseClickListener clickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            // Only the tapped tile changes; the other flags keep their values for the rebuild
            // below.
            switch (v.getId()){
                case R.id.math_layout:
                    if (mathSelected){
                        mathSelected = false;
                        mathImg.setImageResource(R.drawable.math_subject_unselected);
                        mathSelectImg.setImageResource(R.drawable.modify_subject_unselected);
                    }else {
                        mathSelected = true;
                        mathImg.setImageResource(R.drawable.math_subject_selected);
                        mathSelectImg.setImageResource(R.drawable.modify_subject_selected);
                    }
                    break;

                case R.id.chinese_layout:
                    if (chineseSelected){
                        chineseSelected = false;
                        chineseImg.setImageResource(R.drawable.chinese_subject_unselected);
                        chineseSelectImg.setImageResource(R.drawable.modify_subject_unselected);
                    }else {
                        chineseSelected = true;
                        chineseImg.setImageResource(R.drawable.chinese_subject_selected);
                        chineseSelectImg.setImageResource(R.drawable.modify_subject_selected);
                    }
                    break;

                case R.id.en_layout:
                    if (englishSelected){
                        englishSelected = false;
                        enImg.setImageResource(R.drawable.english_subject_unselected);
                        enSelectImg.setImageResource(R.drawable.modify_subject_unselected);
                    }else {
                        englishSelected = true;
                        enImg.setImageResource(R.drawable.english_subject_selected);
                        enSelectImg.setImageResource(R.drawable.modify_subject_selected);
                    }
                    break;
                case R.id.science_layout:
                    if (scienceSelected){
                        scienceSelected = false;
                        scienceImg.setImageResource(R.drawable.science_subject_unselected);
                        scienceSelectImg.setImageResource(R.drawable.modify_subject_unselected);
                    }else {
                        scienceSelected = true;
                        scienceImg.setImageResource(R.drawable.science_subject_selected);
                        scienceSelectImg.setImageResource(R.drawable.modify_subject_selected);
                    }
                    break;

            }
            // subject codes: math 0, chinese 1, english 2, science 10
            String subjectsStr = "";
            // Math is the only code added without a leading comma, so a list that lacks math
            // begins with a stray comma.
            if(mathSelected){
                subjectsStr += "0";
            }
            if(chineseSelected){
                subjectsStr += ",1";
            }
            if(englishSelected){
                subjectsStr += ",2";
            }
            if(scienceSelected){
                subjectsStr += ",10";
            }
            // Strips that stray comma. For example, with only chinese and science on, the string
            // ",1,10" becomes "1,10". With nothing selected it stays empty, giving "[]".
            if(!TextUtils.isEmpty(subjectsStr) && subjectsStr.charAt(0) == ','){
                subjectsStr = subjectsStr.substring(1, subjectsStr.length());
            }

            // Math plus english gives "[0,2]". A list is sent on every tap, even when it is empty.
            selectedSubjects = "[" + subjectsStr + "]";
            if(listener != null){
                listener.onSubjectSelected(selectedSubjects);
            }
        }
    };


    /**
     * Shows or hides the description, reporting each visibility change to VdsAgent as well. A
     * false second argument makes the science tile invisible while it keeps its space in the
     * layout. A true value leaves the tile as it is and does not show it again.
     */
    public void setDescAndLayoutVisible(boolean defaultDescVisible, boolean defaultLayoutVisbile){
        if(defaultDescVisible){
            descText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(descText, View.VISIBLE);
        }else {
            descText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(descText, View.GONE);
        }
        if(!defaultLayoutVisbile){
            scienceLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(scienceLayout, View.INVISIBLE);
        }
    }


    /**
     * Can be set at any time; only taps made after this call reach the new listener.
     */
    public void setUserSubjectSelectListener(UserSubjectSelectListener listener){
        this.listener = listener;
    }




    /**
     * Receives the bracketed, comma-separated code list, for example "[0,1,2,10]" when all four
     * tiles are selected.
     */
    public interface UserSubjectSelectListener{
        void onSubjectSelected(String subjectStr);
    }

}
