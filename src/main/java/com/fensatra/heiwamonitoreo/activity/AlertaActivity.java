/*
 * Shows one pushed alert or document over the lock screen, taking its text and type from LocalData
 * and resetting both once a non-empty command is found. The type decides the rest. An alert type
 * gets a red message, a sound driven by onResume and onPause, a receipt message pushed to the
 * Realtime Database, and an OK button that acknowledges the alert and sends the task back. Every
 * other type gets a black message and a save button. Saving takes two steps: guardarPDF opens the
 * system document picker, then onActivityResult passes the chosen Uri to guardarPDFEnUri, which
 * draws one A4 page with drawPDF and writes it.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.database.FirebaseDatabase;
import com.fensatra.heiwamonitoreo.ChatMessage;
import com.fensatra.heiwamonitoreo.R;
import com.fensatra.heiwamonitoreo.base.BaseActivity;
import com.fensatra.heiwamonitoreo.data.LocalData;
import com.fensatra.heiwamonitoreo.managers.LockManager;
import com.fensatra.heiwamonitoreo.managers.NetworkManager;
import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.DateUtils;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.NotificationsUtils;
import com.fensatra.heiwamonitoreo.utils.Utils;
import com.fensatra.heiwamonitoreo.utils.notificationSound;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlertaActivity extends BaseActivity {

    // ── Constantes de tipo ────────────────────────────────────────────────────
    public static final String TYPE_ALERTA = "##";
    /**
     * These are type codes compared against the value stored in LocalData. Only TYPE_ALERTA
     * changes behaviour here; the payment and expiry codes only pick a title in getTitleForType.
     */
    public static final String TYPE_FORMATO_PAGO = "###";
    public static final String TYPE_COMPROBANTE = "####";
    public static final String TYPE_VENCIMIENTO = "#####";
    public static final String TYPE_AYUDA_SUGERIDA = "######";
    public static final String TYPE_LISTA_GRUAS = "#######";

    private static final String TAG = AlertaActivity.class.getSimpleName();

    // ── Campos ────────────────────────────────────────────────────────────────
    private String alertType;
    /**
     * The command is kept here because onCreate clears the LocalData copy, and drawPDF lays this
     * text out again when the PDF is built.
     */
    private String rawCommand;
    /**
     * Set once in onCreate and reused for the screen title, the PDF file name and the PDF header
     * subtitle.
     */
    private String alertTitle;
    /**
     * Created only for TYPE_ALERTA, so it stays null for every other type. handleOkButtonClick
     * sets it back to null, which is why onPause and onResume check for null.
     */
    private notificationSound notificacionSound;

    /**
     * Matched in onActivityResult to tell the document-picker result apart from any other result
     * delivered to this activity.
     */
    private static final int REQUEST_CREATE_PDF = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensaje_alerta);
        changeFullScreen(true);

        // Mostrar sobre el lockscreen y encender la pantalla
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // setShowWhenLocked and setTurnScreenOn need API 27. On API 26 only unlockDevice
            // applies, and below 26 none of this runs.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        // Desbloquear el dispositivo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unlockDevice();
        }

        // Leer tipo y contenido
        alertType = new LocalData().getAlertType();
        // The type is read before the empty check but reset only when a command is present. An
        // empty command finishes the activity and leaves the stored type as it was.
        String command = new LocalData().getCommand();

        if (command.isEmpty()) {
            finish();
            return;
        }

        // Both stored values are reset to empty right after reading, so this screen consumes the
        // command.
        new LocalData().setCommand("");
        new LocalData().setAlertType("");

        rawCommand = command;

        // Título según tipo
        alertTitle = getTitleForType(alertType);

        // Configurar UI
        TextView tvTitle = findViewById(R.id.tvAlertTitle);
        tvTitle.setText(alertTitle);

        LinearLayout llContent = findViewById(R.id.llContent);
        // A single block holds the whole command. Its colour depends on alertType, so alertType
        // must be set before this call.
        addTextBlock(llContent, command);

        Button btnClose = findViewById(R.id.btnClose);
        Button btnGuardar = findViewById(R.id.btnGuardar);
        Button btnOk = findViewById(R.id.btnOk);

        // ── Botón cerrar ──────────────────────────────────────────────────────
        btnClose.setOnClickListener(v -> {
            // Close cancels the alert notification but pushes no acknowledgment to the server.
            NotificationsUtils.cancelarAlertaNotificacion(AlertaActivity.this);
            finish();
        });

        // ── Configuración según tipo ──────────────────────────────────────────
        if (TYPE_ALERTA.equals(alertType)) {
            // Alerta normal: botón OK visible, sin botón guardar
            btnGuardar.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
            // OK is wired only for the alert type. For other types btnOk keeps whatever visibility
            // the layout gives it.
            btnOk.setOnClickListener(v -> handleOkButtonClick(btnOk));

            // Preparar sonido (se reproduce en onResume)
            notificacionSound = new notificationSound(AlertaActivity.this, R.raw.alert);

            // Registrar recepción en servidor
            String codigo = getSharedPreferences("typeUser", MODE_PRIVATE)
                    .getString("codigoUser", "");

            // A receipt is pushed as soon as the screen is created, apart from the acknowledgment
            // OK sends later. This one goes through sendMessageToServer with a six-percent prefix,
            // while OK uses five.
            sendMessageToServer("ALERTA RECIBIDA APP", codigo);

        } else {
            // Todos los demás: botón guardar como PDF
            btnGuardar.setOnClickListener(v -> guardarPDF());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with onResume, so the sound plays only while the screen is in the
        // foreground.
        if (notificacionSound != null) notificacionSound.stopSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground plays the sound again until OK clears notificacionSound.
        if (notificacionSound != null) notificacionSound.playNotificationSound();
    }

    // ── Título según tipo ─────────────────────────────────────────────────────
    private String getTitleForType(String type) {
        // The alert type and any unlisted code, TYPE_AYUDA_SUGERIDA and TYPE_LISTA_GRUAS included,
        // fall to the default title ALERTA. type must be non-null, because a switch on a null
        // String throws.
        switch (type) {
            case TYPE_FORMATO_PAGO:
                return "FORMATO DE PAGO";
            case TYPE_COMPROBANTE:
                return "COMPROBANTE DE PAGO";
            case TYPE_VENCIMIENTO:
                return "AVISO DE VENCIMIENTO DEL SERVICIO";
            default:
                return "ALERTA";
        }
    }

    // ── Agregar bloque de texto al contenido ──────────────────────────────────
    private void addTextBlock(LinearLayout parent, String text) {
        // Las alertas normales van en rojo, el resto en negro
        int color;

        if (TYPE_ALERTA.equals(alertType)) {
            color = Color.parseColor("#E53935");
        } else {
            color = Color.parseColor("#111111");
        }

        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(20f);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // Adds 12 dp above and below, converted for screen density: at density 2.0 that is 24 px.
        tv.setPadding(0, dpToPx(12), 0, dpToPx(12));
        tv.setLineSpacing(0, 1.4f);

        parent.addView(tv);
    }

    private void guardarPDF() {
        String timestamp =
                new SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        Locale.getDefault()
                ).format(new Date());

        // Spaces become underscores and slashes become hyphens so the title fits in a file name;
        // COMPROBANTE DE PAGO becomes COMPROBANTE_DE_PAGO.
        String safeTitle = alertTitle
                .replace(" ", "_")
                .replace("/", "-");

        // Gives names such as HEIWA_COMPROBANTE_DE_PAGO_ followed by the yyyyMMdd_HHmmss time and
        // .pdf. The picker only suggests this name, and the user can change it.
        String fileName =
                "HEIWA_" + safeTitle + "_" + timestamp + ".pdf";

        Intent intent =
                new Intent(Intent.ACTION_CREATE_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        // Nothing is written yet. The document is generated in guardarPDFEnUri after
        // onActivityResult receives the chosen Uri.
        startActivityForResult(intent, REQUEST_CREATE_PDF);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes pass through untouched. For this code, cancelling or getting no Uri
        // back shows the cancelled toast.
        if (requestCode == REQUEST_CREATE_PDF) {

            if (resultCode == RESULT_OK
                    && data != null
                    && data.getData() != null) {

                guardarPDFEnUri(data.getData());

            } else {
                Toast.makeText(
                        this,
                        "Guardado cancelado",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    private void guardarPDFEnUri(Uri uri) {

        try {

            PdfDocument doc =
                    new PdfDocument();

            // 595 by 842 points is an A4 page at 72 points per inch. The coordinates in drawPDF
            // assume exactly this size, and this is page number 1.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842, 1)
                            .create();

            PdfDocument.Page page =
                    doc.startPage(pageInfo);

            // The document has only this one page, so all content must be drawn before finishPage.
            drawPDF(page.getCanvas());

            doc.finishPage(page);

            try (OutputStream outputStream =
                         getContentResolver().openOutputStream(uri)) {

                // openOutputStream may return null. try-with-resources skips closing a null
                // resource, so the document is closed by hand before returning.
                if (outputStream == null) {

                    Toast.makeText(
                            this,
                            "No se pudo guardar el archivo",
                            Toast.LENGTH_SHORT
                    ).show();

                    doc.close();
                    return;
                }

                doc.writeTo(outputStream);
            } catch (Exception e) {
                // Si abrir o escribir falla, el documento se cierra igual antes de avisar.
                doc.close();
                throw e;
            }

            // Reached only after try-with-resources has closed the stream, so the file is fully
            // written before the success toast.
            doc.close();

            Toast.makeText(
                    this,
                    "Comprobante guardado correctamente",
                    Toast.LENGTH_LONG
            ).show();

        } catch (Exception e) {

            // Any failure in drawing, opening or writing ends here with a log line and a toast;
            // nothing is retried.
            LogUtils.e(TAG, "Error generando/guardando PDF: " + e.getMessage());

            Toast.makeText(
                    this,
                    "Error al generar el comprobante",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    // ── Botón OK ──────────────────────────────────────────────────────────────
    private void handleOkButtonClick(Button btnOk) {
        NotificationsUtils.cancelarAlertaNotificacion(AlertaActivity.this);
        if (notificacionSound != null) notificacionSound.stopSound();
        notificacionSound = null; // alerta atendida: no vuelve a sonar al regresar a la app
        btnOk.setBackground(ContextCompat.getDrawable(AlertaActivity.this, R.drawable.bg_btn_enterado_ok));
        // Disabling the button after the first tap means the acknowledgment is pushed at most once
        // while this activity lives.
        btnOk.setEnabled(false);

        String codigo = getSharedPreferences("typeUser", MODE_PRIVATE)
                .getString("codigoUser", "");

        String fecha = DateUtils.getDateFormatted();
        String message;

        // When connected the prefix is used alone. Offline, SI follows the prefix before the
        // formatted date, then ALERTA RECIBIDA OPERADOR.
        if (NetworkManager.getInstance().isNetworkConnected()) {
            message = "%%%%%" + fecha + "ALERTA RECIBIDA OPERADOR";
        } else {
            message = "%%%%%SI" + fecha + "ALERTA RECIBIDA OPERADOR";
        }

        enviarMsgAlServer(message, codigo);
        // The activity is sent back instead of finished, so it stays alive. With notificacionSound
        // now null, returning to it plays nothing.
        moveTaskToBack(true);
    }

    // ── Dibujar contenido en PDF (Canvas) ────────────────────────────────────
    private void drawPDF(Canvas canvas) {
        String now = DateUtils.getDateTimeFormatted();

        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#1A1A1A"));
        // Draws a dark header band across the full 595-point width and the top 80 points. Header
        // text goes over it at baselines 38 and 60.
        canvas.drawRect(0, 0, 595, 80, bgPaint);

        Paint hTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
        hTitle.setTextSize(22f);
        hTitle.setFakeBoldText(true);
        hTitle.setColor(Color.WHITE);
        canvas.drawText("HEIWA - MONITOREO", 30, 38, hTitle);

        Paint hSub = new Paint(Paint.ANTI_ALIAS_FLAG);
        hSub.setTextSize(12f);
        hSub.setColor(Color.parseColor("#BBBBBB"));
        canvas.drawText(alertTitle, 30, 60, hSub);

        Paint hRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        hRight.setTextSize(10f);
        hRight.setColor(Color.parseColor("#AAAAAA"));
        String idStr = "ID: " + Constants.ID_VEHICULO;
        // Right-aligned by measuring the text: a string 100 points wide starts at 595 - 100 - 20 =
        // 475 and ends 20 points from the right edge.
        canvas.drawText(idStr, 595 - hRight.measureText(idStr) - 20, 40, hRight);
        canvas.drawText(now, 595 - hRight.measureText(now) - 20, 58, hRight);

        TextPaint tpContent = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tpContent.setTextSize(14f);
        tpContent.setColor(Color.parseColor("#111111"));
        // A width of 535 leaves 30-point margins on both sides of the 595-point page, and lines
        // wrap within it at 1.4 line spacing.
        StaticLayout sl = new StaticLayout(rawCommand, tpContent, 535, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0f, false);
        canvas.save();
        // Content starts at x 30 and y 108, below the 80-point header band. save and restore undo
        // this translation before the footer is drawn.
        canvas.translate(30, 108);
        sl.draw(canvas);
        canvas.restore();

        Paint fLine = new Paint();
        fLine.setColor(Color.parseColor("#CCCCCC"));
        fLine.setStrokeWidth(1f);
        // The footer rule spans the same 30 to 565 range as the content, with the footer text
        // baseline at 828 just below it.
        canvas.drawLine(30, 810, 565, 810, fLine);

        Paint fText = new Paint(Paint.ANTI_ALIAS_FLAG);
        fText.setTextSize(9f);
        fText.setColor(Color.parseColor("#AAAAAA"));
        canvas.drawText(
                "HEIWA Monitoreo  •  Comprobante generado automáticamente  •  " + now,
                30, 828, fText);
    }

    // ── Helpers de red ────────────────────────────────────────────────────────
    private void sendMessageToServer(String msg, String codigo) {
        String message;
        String fecha = DateUtils.getDateFormatted();

        if (NetworkManager.getInstance().isNetworkConnected()) {
            // Same connectivity split as handleOkButtonClick but with a six-percent prefix; msg is
            // appended after the date.
            message = "%%%%%%" + fecha + msg;
        } else {
            message = "%%%%%%SI" + fecha + msg;
        }

        enviarMsgAlServer(message, codigo);
    }

    /**
     * codigo is the stored codigoUser, and that value can be empty. The message goes to
     * VEHÍCULOS/{codigo}A/mensajes under a new push() key. Only exceptions thrown synchronously
     * are caught here.
     */
    private void enviarMsgAlServer(String message, String codigo) {
        try {
            message = message + Utils.strConcat + codigo;
            LogUtils.d(TAG, "ENVIAR A WEB: " + message);

            FirebaseDatabase.getInstance().getReference().child("VEHÍCULOS")
                    .child(codigo + "A")
                    .child("mensajes")
                    .push()
                    .setValue(new ChatMessage(message, "OBD"));

        } catch (Exception e) {
            LogUtils.e(TAG, "Error enviando al servidor: " + e.getMessage());
        }
    }

    // ── Desbloquear pantalla ──────────────────────────────────────────────────
    private void unlockDevice() {
        LockManager.getInstance().unlock(AlertaActivity.this);

        // After LockManager.unlock, this window flag asks the system to dismiss a non-secure
        // keyguard while this window is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams
                        .FLAG_DISMISS_KEYGUARD
        );
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 px, and at density 2.625
        // gives 31.5, which rounds to 32.
        return Math.round(
                dp * getResources().getDisplayMetrics().density);
    }
}
