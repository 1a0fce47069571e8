/*
 * Extends the default block builder so that audio elements and list paragraphs in rendered text
 * get this module's own block types, and offers factory methods that pick an editing or voice
 * paragraph block from a ParagraphStyle. The text engine calls newBlock with a block type and its
 * raw content: "audio" content is parsed as JSON to choose between two bitmap sets, "para_begin"
 * yields a list paragraph, and every other type goes to the superclass. Each paragraph block
 * subclass overrides getStyle. It takes the style its superclass built, reads the name returned by
 * a(), and for known names such as chinese_text or math_guide applies fixed alignments and numbers
 * scaled by Const.a. The block classes are non-static inner classes, so they can only be created
 * through an instance of this builder.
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
import com.cyvorio.base.coretext.ParagraphBlock;
import com.cyvorio.base.service.audio.AudioListener;

import org.json.JSONObject;

/**
 * Holds no fields of its own; all state lives in the blocks it creates.
 */
public class CoreTextBlockBuilder extends DefaultBlockBuilder {

    /**
     * Returns a block for one parsed element. The result is cast unchecked to T, so a caller
     * expecting a type the block cannot be assigned to fails with a ClassCastException where it
     * uses the result, not inside this method.
     */
    @Override
    protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type, String content) {
        if ("audio".equals(type)) {
            // Stays null unless the content is JSON whose style is math_reading; that null is what
            // sends all other audio content to the fallback below.
            BoxAudioBlock audio = null;
            try {
                // JSONObject throws JSONException for content that is not a JSON object; the empty
                // catch below absorbs it and leaves audio null.
                JSONObject json = new JSONObject(content);
                // optString yields an empty string for a missing key, so style is never null here
                // and the equals call cannot throw. Example: {"style":"math_reading"} takes this
                // branch, while {"style":"other"} or plain non-JSON text does not.
                String style = json.optString("style");
                if (style.equals("math_reading"))
                {
                    // showEx false selects BoxAudioBlock's second set of drawable paths, with
                    // three playing frames instead of four.
                    audio = new BoxAudioBlock(textEnv, content, false);
                    // Only this path uses the two-argument init and passes false; the fallback
                    // uses the one-argument form.
                    audio.init(content,false);
                    // Only math_reading blocks get a listener, and its onComplete does nothing.
                    audio.setListener(new AudioListener() {
                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }catch (Exception e)
            {

            }
            // Reached with audio null when the content is not valid JSON or its style is not
            // math_reading. Such content gets the showEx true block and the one-argument init.
            if (audio == null)
            {
                audio = new BoxAudioBlock(textEnv, content, true);
                audio.init(content);
            }
            // Every path through the audio branch returns a BoxAudioBlock, never null.
            return (T) audio;
        } else if ("para_begin".equals(type)) {
            // para_begin content becomes a BoxListParagraphBlock, whose getStyle uses the smaller
            // settings defined at the end of this class.
            return (T) new BoxListParagraphBlock(textEnv, content);
        } else {
            // Every other type is built by DefaultBlockBuilder without change.
            return super.newBlock(textEnv, type, content);
        }
    }

    /**
     * Selects the paragraph block that createVoiceBlock and createEditBlock return; the two
     * methods map the constants differently.
     */
    public enum  ParagraphStyle{
        EDIT_DEFAULT,EDIT_LIVING,EDIT_OCR_ERROR
    }

    /**
     * Returns a VoiceParagraphBlock for every input except EDIT_LIVING, which gets a
     * LivingEditParagraphBlock. Unlike createEditBlock, EDIT_OCR_ERROR does not produce an
     * OcrErrorParagraphBlock here.
     */
    public ParagraphBlock createVoiceBlock(ParagraphStyle paragraphStyle, TextEnv textEnv, String text)
    {
        // A switch on a null enum reference throws NullPointerException, so null is handled first
        // and treated like EDIT_DEFAULT.
        if (paragraphStyle == null)
        {
            return  new VoiceParagraphBlock(textEnv,text);
        }
        switch (paragraphStyle)
        {
            case EDIT_DEFAULT:
                return  new VoiceParagraphBlock(textEnv,text);
            case EDIT_LIVING:
                return  new LivingEditParagraphBlock(textEnv,text);
            case EDIT_OCR_ERROR:
                return  new VoiceParagraphBlock(textEnv,text);
            // Not reachable with the three current constants; it covers constants added to
            // ParagraphStyle later.
            default:
                return  new VoiceParagraphBlock(textEnv,text);
        }
    }

    /**
     * Maps each ParagraphStyle to its own block: null and EDIT_DEFAULT to BoxEditParagraphBlock,
     * EDIT_LIVING to LivingEditParagraphBlock, and EDIT_OCR_ERROR to OcrErrorParagraphBlock.
     */
    public ParagraphBlock createEditBlock(ParagraphStyle paragraphStyle, TextEnv textEnv, String text)
    {
        // The same null guard as in createVoiceBlock, needed before the switch.
        if (paragraphStyle == null)
        {
            return  new BoxEditParagraphBlock(textEnv,text);
        }
        switch (paragraphStyle)
        {
            case EDIT_DEFAULT:
                return  new BoxEditParagraphBlock(textEnv,text);
            case EDIT_LIVING:
                return  new LivingEditParagraphBlock(textEnv,text);
            case EDIT_OCR_ERROR:
                return  new OcrErrorParagraphBlock(textEnv,text);
            // As in createVoiceBlock, this is a fallback for constants added later.
            default:
                return  new BoxEditParagraphBlock(textEnv,text);
        }
    }

    /**
     * Subclasses BoxEditParagraphBlock, so super.getStyle() has already applied the BoxEdit
     * settings before the poem names below are checked. The four poem names match no BoxEdit
     * branch, so for them only these settings are added to the base style.
     */
    public class VoiceParagraphBlock extends  BoxEditParagraphBlock{
        public VoiceParagraphBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
        }

        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            String name = style.a();
            // These four names get the same b, a(int) and c arguments that BoxEditParagraphBlock
            // gives chinese_read_pinyin, but with CYHorizontalAlign.CENTER instead of LEFT.
            if ("chinese_read_pinyin_poem".equals(name)|| "chinese_read_poem".equals(name)|| "chinese_recite_pinyin_poem".equals(name) ||
                    "chinese_recite_poem".equals(name)){
                style.a(CYHorizontalAlign.CENTER);
                // Each size passed here is a base number times Const.a. If Const.a were 2, 18 *
                // Const.a would pass 36 and 14 * Const.a would pass 28.
                style.b(18 * Const.a);
                style.a(0xff3e4e5e);
                style.c(14 * Const.a);
            }
            return style;
        }
    }
    /**
     * Follows BoxEditParagraphBlock's name table with two differences. Every entry that BoxEdit
     * gives 0xff333333 gets 0xff8c98d6 here, except math_shushi_hengshi, which keeps 0xff333333.
     * There is also no chinese_read_pinyin entry, so that name keeps the base style.
     */
    public class  LivingEditParagraphBlock extends ParagraphBlock{
        public LivingEditParagraphBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
        }

        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            // Names are compared with the literal first, so a null name matches nothing and the
            // style is returned as super built it.
            String name = style.a();
            if ("chinese_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("chinese_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
            } else if ("chinese_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("chinese_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("chinese_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
            } else if ("english_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("english_text".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
            } else if ("english_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("english_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("english_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
            } else if ("english_blank".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_spell".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_sentence".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_read".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_recite".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("math_guide".equals(name)) {
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(name)) {
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(name)) {
                style.c(34 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(name)) {
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_shushi_hengshi".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_fill_image".equals(name)) {

            } else if ("math_shushi".equals(name)) {
                // math_shushi gets CENTER here, while OcrErrorParagraphBlock passes LEFT for the
                // same name.
                style.a(CYHorizontalAlign.CENTER);
            }
            // Unmatched names, and math_fill_image with its empty branch, leave the style exactly
            // as super.getStyle() returned it.
            return style;
        }
    }

    /**
     * Holds the default editing style table, which VoiceParagraphBlock also inherits. It is the
     * only table with a chinese_read_pinyin entry.
     */
    public class BoxEditParagraphBlock extends ParagraphBlock {

        public BoxEditParagraphBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
        }

        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            String name = style.a();
            if ("chinese_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("chinese_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
            } else if ("chinese_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("chinese_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("chinese_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(20 * Const.a);
            } else if ("chinese_read_pinyin".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(18 * Const.a);
                style.a(0xff3e4e5e);
                style.c(14 * Const.a);
            } else if ("english_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("english_text".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
            } else if ("english_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("english_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("english_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(20 * Const.a);
            } else if ("english_blank".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(0);
            } else if ("english_spell".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(0);
            } else if ("english_sentence".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(0);
            } else if ("english_read".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(0);
            } else if ("english_recite".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(0);
            } else if ("math_guide".equals(name)) {
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(name)) {
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(name)) {
                style.c(34 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(name)) {
                style.b(20 * Const.a);
                style.a(0xff333333);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_shushi_hengshi".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_fill_image".equals(name)) {

            } else if ("math_shushi".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
            }
            // Mutations are made on the object that super.getStyle() returned, and that same
            // object is returned.
            return style;
        }
    }

    /**
     * Matches LivingEditParagraphBlock's table for every name except math_shushi, which gets LEFT
     * here instead of CENTER. It is returned only by createEditBlock, for EDIT_OCR_ERROR.
     */
    public class OcrErrorParagraphBlock extends ParagraphBlock  {
        public OcrErrorParagraphBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
        }


        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            String name = style.a();
            if ("chinese_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("chinese_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
            } else if ("chinese_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("chinese_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("chinese_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
            } else if ("english_guide".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
            } else if ("english_text".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
            } else if ("english_picture".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(18 * Const.a);
            } else if ("english_audio".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.c(34 * Const.a);
            } else if ("english_tiptext".equals(name)) {
                style.a(CYHorizontalAlign.CENTER);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
            } else if ("english_blank".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_spell".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_sentence".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_read".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("english_recite".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(0);
            } else if ("math_guide".equals(name)) {
                style.b(17 * Const.a);
                style.a(0xffadadad);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(name)) {
                style.b(19 * Const.a);
                style.a(0xff8c98d6);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(name)) {
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(name)) {
                style.c(34 * Const.a);
                style.a(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(name)) {
                style.b(20 * Const.a);
                style.a(0xff8c98d6);
                style.c(20 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_shushi_hengshi".equals(name)) {//横式
                style.b(19 * Const.a);
                style.a(0xff333333);
                style.c(18 * Const.a);
                style.a(CYHorizontalAlign.CENTER);
            } else if ("math_fill_image".equals(name)) {

            } else if ("math_shushi".equals(name)) {
                style.a(CYHorizontalAlign.LEFT);
            }
            return style;
        }
    }


    /**
     * Only created by newBlock() above. All bitmaps are fetched once in the constructor. The getters
     * return the same field references on every call, so a caller that changes an array changes
     * this block's state.
     */
    private class BoxAudioBlock extends AudioBlock {

        /**
         * Uses the same drawable path as the last playing frame of whichever set the constructor
         * picks, so the start image and the final frame are the same image.
         */
        private Bitmap mStartBitmap;
        /**
         * Has four frames when showEx is true and three otherwise, and is returned as is by
         * getPlayingBitmaps.
         */
        private Bitmap[] mPlayingBitmaps;
        /**
         * Has three frames in both variants.
         */
        private Bitmap[] mDownloadBitmaps;

        /**
         * showEx picks one of two fixed sets of drawable paths; newBlock passes false only for
         * math_reading audio and true for all other audio.
         */
        public BoxAudioBlock(TextEnv textEnv, String text, boolean showEx) {
            super(textEnv, text);
            if (showEx) {
                mStartBitmap = ImageFetcher.a().a("drawable://2130838565");
                mPlayingBitmaps = new Bitmap[]{
                        ImageFetcher.a().a("drawable://2130838562"),
                        ImageFetcher.a().a("drawable://2130838563"),
                        ImageFetcher.a().a("drawable://2130838564"),
                        ImageFetcher.a().a("drawable://2130838565"),
                };
                mDownloadBitmaps = new Bitmap[]{
                        ImageFetcher.a().a("drawable://2130838553"),
                        ImageFetcher.a().a("drawable://2130838554"),
                        ImageFetcher.a().a("drawable://2130838555"),
                };
            } else {
                mStartBitmap = ImageFetcher.a().a("drawable://2130838561");
                mPlayingBitmaps = new Bitmap[]{
                        ImageFetcher.a().a("drawable://2130838559"),
                        ImageFetcher.a().a("drawable://2130838560"),
                        ImageFetcher.a().a("drawable://2130838561"),
                };
                mDownloadBitmaps = new Bitmap[]{
                        ImageFetcher.a().a("drawable://2130838556"),
                        ImageFetcher.a().a("drawable://2130838557"),
                        ImageFetcher.a().a("drawable://2130838558"),
                };
            }
        }

        @Override
        protected Bitmap getStartPlayBitmap() {
            return mStartBitmap;
        }

        @Override
        protected Bitmap[] getPlayingBitmaps() {
            return mPlayingBitmaps;
        }

        @Override
        protected Bitmap[] getDownloadBitmaps() {
            return mDownloadBitmaps;
        }
    }

    /**
     * Holds the style table for para_begin blocks built by newBlock. It covers the same names as
     * BoxEditParagraphBlock except chinese_read_pinyin, mostly with smaller numbers, and it does
     * not extend any other table here.
     */
    public class BoxListParagraphBlock extends ParagraphBlock {


        public BoxListParagraphBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
        }

        @Override
        public CYStyle getStyle() {
            CYStyle cyStyle = super.getStyle();
            String name = cyStyle.a();
            // Every matched name except math_shushi gets LEFT, including the tiptext entries that
            // the other tables set to CENTER.
            if ("chinese_guide".equals(name))
            {
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(17 * Const.a);
                cyStyle.a(0xffadadad);
                // For guide entries c receives 12 * Const.a here, against 20 * Const.a in the edit
                // tables.
                cyStyle.c(12 * Const.a);
            }
            else if ("chinese_text".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(16 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("chinese_picture".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.c(15 * Const.a);
            }
            else if ("chinese_audio".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.c(15 * Const.a);
            }
            else if ("chinese_tiptext".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(12 * Const.a);
            }
            else if ("english_guide".equals(name))
            {
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(17 * Const.a);
                cyStyle.a(0xffadadad);
                cyStyle.c(12 * Const.a);
            }
            else if ("english_text".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(16 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_picture".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_audio".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_tiptext".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(12 * Const.a);
            }
            else if ("english_blank".equals(name)){
                // The english exercise names pass 15 * Const.a to c here rather than the 0 that
                // the edit tables pass.
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_spell".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_sentence".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_read".equals(name)){
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("english_recite".equals(name))
            {
                cyStyle.a(CYHorizontalAlign.LEFT);
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
            }
            else if ("math_guide".equals(name)) {
                cyStyle.b(17 * Const.a);
                cyStyle.a(0xffadadad);
                cyStyle.c(12 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_text".equals(name)) {
                cyStyle.b(16 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(15 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_picture".equals(name)){
                // math_picture passes 16 * Const.a to c, while chinese_picture and english_picture
                // pass 15 * Const.a.
                cyStyle.c(16 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_audio".equals(name)){
                cyStyle.c(15 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_tiptext".equals(name)){
                cyStyle.b(20 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(12 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_shushi_hengshi".equals(name)){
                // math_shushi_hengshi keeps the edit tables' 19, 18 and 0xff333333 values but is
                // set to LEFT here.
                cyStyle.b(19 * Const.a);
                cyStyle.a(0xff333333);
                cyStyle.c(18 * Const.a);
                cyStyle.a(CYHorizontalAlign.LEFT);
            }
            else if ("math_fill_image".equals(name))
            {

                // do nothing
            }
            else if ("math_shushi".equals(name))
            {
                cyStyle.a(CYHorizontalAlign.CENTER);
            }
            // As in the edit tables, unmatched names and math_fill_image return the base style
            // unchanged.
            return cyStyle;
        }
    }
}
