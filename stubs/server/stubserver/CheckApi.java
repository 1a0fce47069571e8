// Stand-in for the photo-check (OCR) backend, the dictation photo upload and the paper workbooks.
package stubserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * /ocr/check takes a photo (form param "image", base64 JPEG). The stand-in for the recognising engine finds the
 * question lines as bands of ink rows on the light page, and judges a line wrong when its ink is very dark.
 * Points are fractions of the photo's width/height, as cn.cyvorio.scanthing.Point reads them.
 */
public class CheckApi {

    public static void register(StubServer s) {
        s.api("/ocr/check", CheckApi::check);
        s.api("/dictation/upload", CheckApi::upload);
        s.api("/ocr/workbooks", CheckApi::workbooks);
        s.api("/ocr/workbook/add", CheckApi::addWorkbook);
        s.api("/ocr/workbook/rename", CheckApi::renameWorkbook);
    }

    private static BufferedImage image(StubServer.Req r) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.need("image"))));
            if (image != null) return image;
        } catch (IOException | IllegalArgumentException e) {
            // answered below
        }
        throw new StubServer.Fail("20000", "图片无法识别");
    }

    private static double luma(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
    }

    static Map<String, Object> check(StubServer.Req r) {
        BufferedImage image = image(r);
        int w = image.getWidth(), h = image.getHeight();
        List<Object> points = new ArrayList<>();
        int wrong = 0, start = -1;
        double bandSum = 0;
        for (int y = 0; y <= h; y++) {
            double rowLuma = 255;
            if (y < h) {
                double sum = 0;
                for (int x = 0; x < w; x++) sum += luma(image, x, y);
                rowLuma = sum / w;
            }
            if (rowLuma < 230) {
                if (start < 0) {
                    start = y;
                    bandSum = 0;
                }
                bandSum += rowLuma;
            } else if (start >= 0) {
                double bandLuma = bandSum / (y - start);
                boolean isWrong = bandLuma < 100;
                if (isWrong) wrong++;
                points.add(obj("id", "q" + (points.size() + 1), "left", 0.02, "top", (double) start / h,
                        "width", 0.96, "height", (double) (y - start) / h, "isWrong", isWrong,
                        "score", Math.round((255 - bandLuma) / 255 * 100) / 100.0));
                start = -1;
            }
        }
        String checkId = r.data.newId();
        r.data.add("ocrChecks", obj("checkId", checkId, "teacherId", r.userId(), "questionCount", points.size(),
                "wrongCount", wrong));
        return obj("checkId", checkId, "points", points, "rightCount", points.size() - wrong, "wrongCount", wrong);
    }

    static Map<String, Object> upload(StubServer.Req r) {
        BufferedImage image = image(r);
        String photoId = r.data.newId();
        String url = r.host + "/files/dictation/" + photoId + ".jpg";
        r.data.add("dictationPhotos", obj("photoId", photoId, "teacherId", r.userId(), "url", url,
                "width", image.getWidth(), "height", image.getHeight(), "data", r.need("image")));
        return obj("url", url);
    }

    static Map<String, Object> workbooks(StubServer.Req r) {
        return obj("list", r.data.where("ocrWorkbooks", "teacherId", r.userId()));
    }

    private static String validName(StubServer.Req r) {
        String name = r.need("name").trim();
        if (name.length() < 2 || name.length() > 12) throw new StubServer.Fail("20000", "口算本名称2-12字");
        for (Map<String, Object> book : r.data.where("ocrWorkbooks", "teacherId", r.userId())) {
            if (name.equals(book.get("bookName"))) throw new StubServer.Fail("20000", "口算本名称已存在");
        }
        return name;
    }

    static Map<String, Object> addWorkbook(StubServer.Req r) {
        String name = validName(r);
        return obj("book", r.data.add("ocrWorkbooks",
                obj("bookId", r.data.newId(), "teacherId", r.userId(), "bookName", name)));
    }

    static Map<String, Object> renameWorkbook(StubServer.Req r) {
        Map<String, Object> book = r.data.first("ocrWorkbooks", "bookId", r.need("bookId"));
        if (book == null || !r.userId().equals(String.valueOf(book.get("teacherId")))) {
            throw new StubServer.Fail("20000", "口算本不存在");
        }
        book.put("bookName", validName(r));
        return obj("book", book);
    }
}
