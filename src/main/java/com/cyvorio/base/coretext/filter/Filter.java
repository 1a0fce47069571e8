/*
 * Declares a pattern getter and a method returning filtered text for a range.
 */
package com.cyvorio.base.coretext.filter;

public interface Filter {
    String getPattern();

    /**
     * 对文本进行过滤process,返回filter后结果
     *
     * @param original 原始文本
     */
    String filter(final String original, final int start, final int end);
}
