/*
 * Offers two routes for announcing changes. The first is local broadcasts through MsgCenter, using
 * fixed action strings that receivers register for. The second is friend-fragment notifications,
 * where the Bundle's friend_action key names what changed and the fragment passes the Bundle on
 * through notifyFriendsDataChange. The class-list refresh and the per-class notice share the same
 * refresh-class-info action; the per-class form adds the class's classId.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.content.Intent;
import android.os.Bundle;

import com.cyvorio.rc.teacher.modules.database.bean.ClassItem;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.MsgCenter;

/**
 * Tells the open screens that data changed (local broadcasts).
 */
public class ActionUtils {

    /**
     * Receivers filter on these exact strings, so changing a value breaks every receiver.
     */
    public static final String ACTION_CLASS_INFO_CHANGE = "com.cyvorio.rc.action_classinfochange";
    public static final String ACTION_HOMEWORK_CHANGE = "com.cyvorio.rc.action_homeworkchange";

    public static void notifyClassInfoChange() {
        MsgCenter.sendLocalBroadcast(new Intent(ACTION_CLASS_INFO_CHANGE));
    }

    public static void notifyHomeworkListChange() {
        MsgCenter.sendLocalBroadcast(new Intent(ACTION_HOMEWORK_CHANGE));
    }

    /** Tells the home-school tab (a friend of the fragment's) to load the class list again. */
    public static void refreshMainClasses(BaseUIFragment<?> fragment) {
        Bundle bundle = new Bundle();
        // This is the same action string the per-class notifyNoticeCreated sends, so whatever
        // reacts to one also reacts to the other.
        bundle.putString("friend_action", "com.cyvorio.rc.action_main_classes_refresh_class_info");
        fragment.notifyFriendsDataChange(bundle);
    }

    /** Tells the home-school tab that the class has a new message: it loads the class info again. */
    public static void notifyNoticeCreated(BaseUIFragment<?> fragment, ClassItem classItem) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "com.cyvorio.rc.action_main_classes_refresh_class_info");
        // classItem must be non-null; its classId is the only class detail sent.
        bundle.putString("classId", classItem.classId);
        fragment.notifyFriendsDataChange(bundle);
    }

    /** Tells the message lists that a message was published. */
    public static void notifyNoticeCreated(BaseUIFragment<?> fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "com.cyvorio.rc.action_notice_created");
        fragment.notifyFriendsDataChange(bundle);
    }
}
