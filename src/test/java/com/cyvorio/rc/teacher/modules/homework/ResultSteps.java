/*
 * Seeds the stub server with homework, a running match and students' answer rows for the
 * result-screen tests, and opens a screen above the activity's current one. addHomework and
 * addRunningMatch add their record first and then call answer, which reads that record's
 * questionIDs, so a record must be in the server before any answer to it. Each answer row pairs
 * the n-th result with the n-th question ID of the record.
 */
package com.cyvorio.rc.teacher.modules.homework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvorio.rc.teacher.MainActivity;
import com.cyvorio.rc.teacher.TestApp;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static stubserver.StubServer.obj;

/**
 * The homework-result tests' steps: homework and a match of class 201 as the assigning screens
 * leave them, the students' answers to them, opening a screen as the app does.
 */
public final class ResultSteps {

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private ResultSteps() {
    }

    /** 7001 basic (answered by 3001 and 3002), 7002 composite, 7003 and 7004 unpublished. */
    public static void addHomework(StubServer server) {
        // Published (pubStatus 1) basic homework with four questions; the test of the student
        // detail grid reads its answers by position.
        server.data().add("homework", obj("homeworkId", "7001", "teacherId", "1001", "classId", "201", "groupId", "",
                "pubTime", 1700000000L, "pubStatus", 1, "questionType", "1", "sectionName", "100以内的加法",
                "questionIDs", Arrays.asList("311301", "311302", "311303", "311304")));
        server.data().add("homework", obj("homeworkId", "7002", "teacherId", "1001", "classId", "201", "groupId", "",
                "pubTime", 1700100000L, "pubStatus", 1, "questionType", "01", "sectionName", "表内乘法",
                "questionIDs", Arrays.asList("310301", "311301")));
        // 7003 and 7004 have pubStatus 0; 7004 is the only one in class 202 rather than 201.
        server.data().add("homework", obj("homeworkId", "7003", "teacherId", "1001", "classId", "201", "groupId", "",
                "pubTime", 1700200000L, "pubStatus", 0, "questionType", "0", "sectionName", "表内乘法",
                "questionIDs", Arrays.asList("310301", "310302", "310303")));
        server.data().add("homework", obj("homeworkId", "7004", "teacherId", "1001", "classId", "202", "groupId", "",
                "pubTime", 1700300000L, "pubStatus", 0, "questionType", "1", "sectionName", "100以内的加法",
                "questionIDs", Arrays.asList("311305", "311306")));
        // These calls must follow the adds above, because answer looks the homework up to get its
        // question IDs; 3001 has every question right with no redo, while 3002 has 311302 wrong
        // and redone once ("N1") and 311303 wrong.
        answer(server, "7001", "3001", 95000, "Y0", "Y0", "Y0", "Y0");
        answer(server, "7001", "3002", 120000, "Y0", "N1", "N0", "Y0");
        answer(server, "7002", "3001", 60000, "Y0", "N0");
    }

    /** A student's answers as the students' app leaves them: each "Y"/"N" with the times it was redone. */
    public static void answer(StubServer server, String homeworkId, String studentId, long spendTime, String... results) {
        // The homework table is tried first and the matches table only when no homework has this
        // ID, which is how a match such as 7101 gets its question list; if neither has it, get on
        // null throws NullPointerException.
        Map<String, Object> homework = server.data().first("homework", "homeworkId", homeworkId);
        List<?> questions = (List<?>) (homework != null ? homework : server.data().first("matches", "homeworkId", homeworkId)).get("questionIDs");
        List<Object> rows = new ArrayList<Object>();
        // Results are matched to questions by index, so more results than questions throws
        // IndexOutOfBoundsException and fewer leave the later questions without a row.
        for (int i = 0; i < results.length; i++) {
            // The first character is isRight and the rest is parsed as redoTimes, for example "N1"
            // gives isRight "N" and redoTimes 1; a one-character result makes parseInt("") throw
            // NumberFormatException.
            rows.add(obj("questionID", questions.get(i), "isRight", results[i].substring(0, 1),
                    "redoTimes", Integer.parseInt(results[i].substring(1))));
        }
        server.data().add("answers", obj("homeworkId", homeworkId, "studentId", studentId, "spendTime", spendTime, "results", rows));
    }

    /** Match 7101 (answered by 3002), running since now. */
    public static void addRunningMatch(StubServer server) {
        // startTime is taken from the clock when the data is added, which is what makes the match
        // running since now; matchStatus is the string "1" while homework pubStatus is an int.
        server.data().add("matches", obj("homeworkId", "7101", "teacherId", "1001", "classId", "201",
                "matchName", "口算擂台赛", "matchStatus", "1", "startTime", System.currentTimeMillis(),
                "questionType", "0", "sectionName", "表内乘法", "questionIDs", Arrays.asList("310301", "310302", "310303")));
        // 3002 gets 310301 and 310302 right and 310303 wrong, none redone.
        answer(server, "7101", "3002", 70000, "Y0", "Y0", "N0");
    }

    /** Shows the screen above the one on top, as showFragment(newFragment(...)) does. */
    public static <F extends Fragment> F open(MainActivity activity, Class<F> cls, Bundle args) {
        // Both the screen on top and the new fragment must be BaseSubFragment, or the casts below
        // throw ClassCastException.
        F fragment = BaseUIFragment.newFragment(activity, cls, args);
        ((BaseSubFragment) TestApp.top(activity)).showFragment((BaseSubFragment) fragment);
        // Runs the pending main-thread work so the fragment is shown and has its view before it is
        // returned.
        TestApp.idle();
        return fragment;
    }
}
