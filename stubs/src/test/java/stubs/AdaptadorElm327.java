/*
 * Stand-in for the vehicle's ELM327 OBD-II Bluetooth adapter (a device, not rebuilt). Plugged into
 * Robolectric's Bluetooth shadows: each RFCOMM socket the app opens to a bonded device gets a
 * thread that answers, the way an ELM327 does, from the engine state below, which a test or the
 * start sets.
 */
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

@Implements(BluetoothDevice.class)
public class AdaptadorElm327 extends ShadowBluetoothDevice {

    /** Estado del motor. contacto false: ignición apagada, la ECU no contesta. */
    public static volatile boolean contacto;
    public static volatile int rpm;
    public static volatile int temperatura;
    public static volatile int combustible;
    public static volatile double voltaje;
    public static volatile String vin;
    public static volatile String dtc;

    private static volatile ShadowBluetoothSocket enlaceActual;

    /** Motor en marcha, sin códigos de falla. */
    public static void reiniciar() {
        contacto = true;
        rpm = 850;
        temperatura = 90;
        combustible = 60;
        voltaje = 13.8;
        vin = "1HGCM82633A004352";
        dtc = null;
        enlaceActual = null;
    }

    static {
        reiniciar();
    }

    /** Enciende el Bluetooth y deja emparejado un adaptador "OBDII". */
    public static BluetoothDevice instalar(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:1D:A5:68:98:8B");
        shadowOf(device).setName("OBDII");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** Corta el enlace abierto, como si el adaptador se desconectara. */
    public static void desconectar() throws IOException {
        if (enlaceActual != null) enlaceActual.getInputStreamFeeder().close();
    }

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = shadowOf(socket);
        enlaceActual = shadow;
        Thread hilo = new Thread(() -> atender(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder()), "Elm327");
        hilo.setDaemon(true);
        hilo.start();
        return socket;
    }

    private static void atender(InputStream comandos, OutputStream respuestas) {
        try {
            StringBuilder comando = new StringBuilder();
            int c;
            while ((c = comandos.read()) != -1) {
                if (c != '\r') {
                    comando.append((char) c);
                    continue;
                }
                String respuesta = responder(comando.toString().trim().toUpperCase());
                comando.setLength(0);
                respuestas.write((respuesta + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                respuestas.flush();
            }
        } catch (IOException fin) {
            // El enlace se cerró.
        }
    }

    static String responder(String comando) {
        if (comando.equals("ATZ")) return "ELM327 v1.5";
        if (comando.startsWith("AT")) return "OK";
        if (!contacto && (comando.startsWith("01") || comando.equals("03") || comando.equals("0902"))) {
            return "NO DATA";
        }
        switch (comando) {
            case "010C":
                return String.format("41 0C %02X %02X", (rpm * 4) >> 8, (rpm * 4) & 0xFF);
            case "0105":
                return String.format("41 05 %02X", temperatura + 40);
            case "012F":
                return String.format("41 2F %02X", Math.round(combustible * 255 / 100f));
            case "0142":
                int mv = (int) Math.round(voltaje * 1000);
                return String.format("41 42 %02X %02X", mv >> 8, mv & 0xFF);
            case "03":
                return dtc == null ? "43 00 00 00 00 00 00" : "43 01 " + bytesDtc(dtc) + " 00 00";
            case "0902":
                return respuestaVin(vin);
            default:
                return "?";
        }
    }

    /** "P0420" → "04 20": 2 bits de letra, 2 del primer dígito y el resto en hex (SAE J2012). */
    private static String bytesDtc(String codigo) {
        int letra = "PCBU".indexOf(codigo.charAt(0));
        int primero = (letra << 6) | ((codigo.charAt(1) - '0') << 4) | Character.digit(codigo.charAt(2), 16);
        return String.format("%02X %s", primero, codigo.substring(3, 5));
    }

    /** Respuesta ISO-TP en varias líneas: cuenta de bytes, luego "0:", "1:", ... */
    private static String respuestaVin(String vin) {
        StringBuilder hex = new StringBuilder("49 02 01");
        for (char ch : vin.toCharArray()) hex.append(String.format(" %02X", (int) ch));
        String[] bytes = hex.toString().split(" ");
        StringBuilder texto = new StringBuilder(String.format("%03X", bytes.length));
        for (int i = 0; i < bytes.length; i += 7) {
            texto.append('\r').append(i / 7).append(':');
            for (int j = i; j < Math.min(i + 7, bytes.length); j++) texto.append(' ').append(bytes[j]);
        }
        return texto.toString();
    }
}
