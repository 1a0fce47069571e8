/*
 * Extends the default rich-text block factory with its own audio, paragraph and match blocks.
 * newBlock chooses a block by its type string: audio blocks get one of two icon sets depending on
 * a JSON "style" field, "para_begin" gets a paragraph block that changes its style by style name,
 * and "match" sets a font size first. Every other type goes to DefaultBlockBuilder.
 */
package com.cyvorio.rc.teacher.modules.utils;

import android.graphics.Bitmap;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYHorizontalAlign;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.DefaultBlockBuilder;
import com.cyvorio.base.coretext.MatchBlock;
import com.cyvorio.base.coretext.ParagraphBlock;
import com.cyvorio.base.service.audio.AudioListener;
import com.cyvorio.rc.teacher.R;

import org.json.JSONObject;

public class BoxBlockBuilder extends DefaultBlockBuilder {

    /**
     * Called for each block, with its type and raw content; the unchecked cast to T depends on the
     * caller expecting the block class that matches the type.
     */
    @Override
    protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type, String content) {
        // The content is parsed as JSON. Only the "math_reading" style gets the alternate icon
        // set; a parse failure or any other style falls back to the common set.
        if ("audio".equals(type)) {
            BoxAudioBlock block = null;
            try {
                JSONObject json = new JSONObject(content);
                String style = json.optString("style");
                if (style.equals("math_reading")) {
                    // The block is assigned before the inner try. If init(content, false) or
                    // setListener throws, the exception is ignored and the block stays non-null,
                    // so the fallback below is skipped.
                    block = new BoxAudioBlock(textEnv, content, false);
                    try {
                        block.init(content, false);
                        // A completion listener with an empty onComplete, so finishing playback
                        // causes no action.
                        block.setListener(new AudioListener() {
                            @Override
                            public void onComplete() {
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            // Reached when the JSON does not parse or the style is not "math_reading"; builds a
            // common-style block with the one-argument init.
            if (block == null) {
                block = new BoxAudioBlock(textEnv, content, true);
                block.init(content);
            }
            return (T) block;
        } else if ("para_begin".equals(type)) {
            return (T) (new BoxListParagraphBlock(textEnv, content));
        } else if ("match".equals(type)) {
            // Changes the font size on the passed TextEnv before the MatchBlock is constructed, so
            // the block is built with 15 times Const.DP_1.
            textEnv.setFontSize(15 * Const.DP_1);
            return (T) (new MatchBlock(textEnv, content));
        }
        // Types not handled here, and audio or paragraph types after the cases above return, go to
        // the default builder.
        return super.newBlock(textEnv, type, content);
    }

    /**
     * An audio block that picks its idle, playing and download images from one of two drawable
     * sets, using the flag given at construction.
     */
    private class BoxAudioBlock extends AudioBlock {

        /**
         * true selects the ic_audio_test_0x images; false selects the ic_audio_test_1_xx images
         * used for "math_reading".
         */
        private boolean mIsCommonStyle = true;

        public BoxAudioBlock(TextEnv env, String source, boolean isCommonStyle) {
            super(env, source);
            mIsCommonStyle = isCommonStyle;
        }

        @Override
        protected Bitmap getStartPlayBitmap() {
            if (mIsCommonStyle) {
                return ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_04);
            } else {
                return ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_14);
            }
        }

        @Override
        protected Bitmap[] getPlayingBitmaps() {

            if (mIsCommonStyle) {
                // Three frames for the playing state; the base AudioBlock decides how they are
                // cycled.
                return new Bitmap[]{
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_02),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_03),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_04)};
            } else {
                return new Bitmap[]{
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_11),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_12),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_14)};
            }
        }

        /**
         * Three frames for the download state, separate from the playing frames.
         */
        @Override
        protected Bitmap[] getDownloadBitmaps() {

            if (mIsCommonStyle) {
                return new Bitmap[]{
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_01),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_01_01),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_01_02)};
            } else {
                return new Bitmap[]{
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_08),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_09),
                        ImageFetcher.getImageFetcher().getBitmap("drawable://" + R.drawable.ic_audio_test_1_10)};
            }
        }

        /**
         * After the base resume, the block calls stop and then restart.
         */
        @Override
        public void resume() {
            super.resume();
            stop();
            restart();
        }
    }


    /**
     * A paragraph block whose style is changed according to the style name it gets from
     * ParagraphBlock.
     */
    public class BoxListParagraphBlock extends ParagraphBlock {

        public BoxListParagraphBlock(TextEnv textEnv, String block) {
            super(textEnv, block);
        }

        /**
         * Takes the base style and changes that same object. Setting the same values again on a
         * later call gives the same result. Names not listed, and "math_fill_image", keep the base
         * style. Sizes and spacing are dp counts multiplied by Const.DP_1; for example,
         * "chinese_text" gives a 15 size with 15 spacing and left alignment.
         */
        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            String styleId = style.getStyleName();
            if ("chinese_guide".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(14 * Const.DP_1);
                style.setTextColor(0xff5c6166);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("chinese_text".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(15 * Const.DP_1);
            } else if ("chinese_picture".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setParagraphSpacing(15 * Const.DP_1);
            } else if ("chinese_audio".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setParagraphSpacing(15 * Const.DP_1);
            } else if ("chinese_tiptext".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(18 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("chinese_read".equals(styleId) || "chinese_read_pinyin".equals(styleId)
                    || "chinese_recite".equals(styleId) || "chinese_recite_pinyin".equals(styleId)) {
                // The four read and recite styles, and "chinese_paratext" below, set colour, size
                // and spacing but leave the alignment as the base style has it.
                style.setTextColor(0xff3e4e5e);
                style.setTextSize(15 * Const.DP_1);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("chinese_paratext".equals(styleId)) {
                style.setTextColor(0xff3e4e5e);
                style.setTextSize(15 * Const.DP_1);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_guide".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(14 * Const.DP_1);
                style.setTextColor(0xff5c6166);
                style.setParagraphSpacing(9 * Const.DP_1);
            } else if ("english_text".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_picture".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_audio".equals(styleId)) {

                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_tiptext".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(18 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(9 * Const.DP_1);
            } else if ("english_blank".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_spell".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_sentence".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_read".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("english_recite".equals(styleId)) {
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(15 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
            } else if ("math_guide".equals(styleId)) {
                style.setTextSize(14 * Const.DP_1);
                style.setTextColor(0xff5c6166);
                style.setParagraphSpacing(9 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(styleId)) {
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(styleId)) {
                style.setParagraphSpacing(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(styleId)) {
                style.setParagraphSpacing(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(styleId)) {
                style.setTextSize(18 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(9 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_fill_image".equals(styleId)) {
                // keeps the default style
            } else if ("math_shushi_hengshi".equals(styleId)) {
                // 横式口算题段落
                style.setTextSize(16 * Const.DP_1);
                // Uses the same size, colour and spacing as "math_text".
                style.setTextColor(0xff333333);
                style.setParagraphSpacing(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            }
            // Returns the base style object, now changed.
            return style;
        }

    }
}
