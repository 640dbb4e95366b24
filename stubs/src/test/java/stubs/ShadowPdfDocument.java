/*
 * Stand-in for android.graphics.pdf.PdfDocument, whose native part Robolectric lacks. Each page is
 * drawn on a Bitmap canvas, and writeTo writes a minimal real PDF with one image per page.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<Bitmap> paginas = new ArrayList<>();
    private boolean cerrado;

    @Implementation
    protected void __constructor__() {}

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (cerrado) throw new IllegalStateException("document is closed!");
        // This stub lists each page as soon as startPage returns and never checks for an
        // unfinished page, unlike PdfDocument, which throws while the current page is still open
        // and adds a page to getPages only in finishPage.
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        infos.add(info);
        paginas.add(bitmap);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    /**
     * Empty here: PdfDocument checks that the page is the current one and that the document is
     * open before finishing it.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {}

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // Returns a copy, where PdfDocument returns an unmodifiable list.
        return new ArrayList<>(infos);
    }

    @Implementation
    protected void close() {
        cerrado = true;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (cerrado) throw new IllegalStateException("document is closed!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> posiciones = new ArrayList<>();
        escribir(pdf, "%PDF-1.4\n");
        int n = paginas.size();
        StringBuilder hijos = new StringBuilder();
        for (int i = 0; i < n; i++) hijos.append(3 + 3 * i).append(" 0 R ");
        objeto(pdf, posiciones, "<< /Type /Catalog /Pages 2 0 R >>", null);
        objeto(pdf, posiciones, "<< /Type /Pages /Kids [" + hijos + "] /Count " + n + " >>", null);
        for (int i = 0; i < n; i++) {
            Bitmap b = paginas.get(i);
            int w = b.getWidth(), h = b.getHeight(), p = 3 + 3 * i;
            objeto(pdf, posiciones, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
                    + "] /Resources << /XObject << /Im0 " + (p + 2) + " 0 R >> >> /Contents " + (p + 1) + " 0 R >>", null);
            byte[] dibujo = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
            objeto(pdf, posiciones, "<< /Length " + dibujo.length + " >>", dibujo);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(rgb)) {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = b.getPixel(x, y);
                        z.write(Color.red(c));
                        z.write(Color.green(c));
                        z.write(Color.blue(c));
                    }
                }
            }
            objeto(pdf, posiciones, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >>",
                    rgb.toByteArray());
        }
        int xref = pdf.size();
        escribir(pdf, "xref\n0 " + (posiciones.size() + 1) + "\n0000000000 65535 f \n");
        for (int pos : posiciones) escribir(pdf, String.format("%010d 00000 n \n", pos));
        escribir(pdf, "trailer\n<< /Size " + (posiciones.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void objeto(ByteArrayOutputStream pdf, List<Integer> posiciones, String dic, byte[] flujo) {
        posiciones.add(pdf.size());
        escribir(pdf, (posiciones.size()) + " 0 obj\n" + dic + "\n");
        if (flujo != null) {
            escribir(pdf, "stream\n");
            pdf.write(flujo, 0, flujo.length);
            escribir(pdf, "\nendstream\n");
        }
        escribir(pdf, "endobj\n");
    }

    private static void escribir(ByteArrayOutputStream pdf, String texto) {
        byte[] b = texto.getBytes(StandardCharsets.US_ASCII);
        pdf.write(b, 0, b.length);
    }
}
