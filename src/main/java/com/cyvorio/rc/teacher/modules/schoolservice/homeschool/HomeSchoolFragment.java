package com.cyvorio.rc.teacher.modules.schoolservice.homeschool;

/**
 * 家校
 */
public class HomeSchoolFragment {}
