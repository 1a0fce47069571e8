/*
 * Groups six empty nested constant interfaces with a shared array of six exercise-type display
 * labels.
 */
package com.cyvorio.rc.teacher.modules.utils;

public interface Consts {

    interface ErrorCode {
    }

    interface Subject {
    }

    interface OtherType {
    }

    interface HomeSchool {
    }

    interface RedPoint {
    }

    interface ResearchCondition {
    }

    //练习的类型
    String[] exerciseTypes = {"精选练习","拼音","字词练习","词汇","诗词练习","朗读背诵"};
}
