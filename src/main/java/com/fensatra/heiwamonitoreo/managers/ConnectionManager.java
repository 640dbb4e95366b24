package com.fensatra.heiwamonitoreo.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.fensatra.heiwamonitoreo.config.ConfigApp;
import com.fensatra.heiwamonitoreo.data.VehicleDataStore;
import com.fensatra.heiwamonitoreo.utils.DtcDecoder;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.ObdPidDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Enlace Bluetooth con el adaptador ELM327 del vehículo. En su propio hilo se conecta por RFCOMM
 * al adaptador OBD emparejado y cada ConfigApp.TIEMPO_ENCUESTA segundos le pide la telemetría,
 * los códigos de falla y, mientras no haya datos del vehículo guardados, el VIN. Las respuestas van a
 * TelemetryManager y al servidor ("SEND_OBD_COMMAND"); cada cambio de estado del vehículo queda en
 * la bitácora y se anuncia con "EstadoVehiculoActualizado".
 */
public class ConnectionManager {

    private static final String TAG = ConnectionManager.class.getSimpleName();

    public static final String ESTADO_SIN_CONEXION = "SIN CONEXIÓN AL OBDII";
    public static final String ESTADO_APAGADO = "APAGADO";
    public static final String ESTADO_CONTACTO = "CONTACTO";
    public static final String ESTADO_ENCENDIDO = "ENCENDIDO";
    public static final String BROADCAST_ESTADO = "EstadoVehiculoActualizado";

    /** UUID del perfil de puerto serie (SPP) que usan los adaptadores ELM327. */
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String[] COMANDOS_TELEMETRIA = {"010C", "0105", "012F", "0142"};
    /** Respuestas del ELM327 cuando él contesta pero la computadora del vehículo no. */
    private static final String[] SIN_RESPUESTA_ECU = {
            "NO DATA", "UNABLE TO CONNECT", "BUS INIT", "STOPPED", "ERROR"};

    private static volatile ConnectionManager instance;

    private volatile String estado = ESTADO_SIN_CONEXION;
    private volatile String ultimoDtc = null;
    private Context context;
    private volatile Thread hilo;
    /** La pausa entre encuestas; reintentar() y detener() la cortan sin interrumpir una lectura. */
    private final Object espera = new Object();
    private BluetoothSocket socket;
    private InputStream entrada;
    private OutputStream salida;

    private ConnectionManager() {}

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) instance = new ConnectionManager();
            }
        }
        return instance;
    }

    /** Arranca el hilo del enlace; si ya corre, no hace nada. */
    public synchronized void iniciar(Context context) {
        this.context = context.getApplicationContext();
        if (hilo != null && hilo.isAlive()) return;
        hilo = new Thread(this::ciclo, "ObdLink");
        hilo.setDaemon(true);
        hilo.start();
    }

    /** Corta la espera entre encuestas para intentar ya, p. ej. al volver de vincular el adaptador. */
    public void reintentar() {
        synchronized (espera) {
            espera.notifyAll();
        }
    }

    /** Para el enlace y espera a que su hilo termine; el estado vuelve a SIN CONEXIÓN. */
    public void detener() {
        Thread actual;
        synchronized (this) {
            actual = hilo;
            hilo = null;
        }
        reintentar();
        cerrar();
        if (actual != null) {
            try {
                actual.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        estado = ESTADO_SIN_CONEXION;
    }

    public String getEstado() {
        return estado;
    }

    /** Último DTC leído con el modo 03, o null si no hay. */
    public String getUltimoDtc() {
        return ultimoDtc;
    }

    public boolean isConectado() {
        return socket != null;
    }

    /** El adaptador OBD entre los dispositivos emparejados: el primero con OBD o ELM en el nombre. */
    public static BluetoothDevice buscarAdaptador(BluetoothAdapter adapter) {
        if (adapter == null || !adapter.isEnabled()) return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            String nombre = device.getName() == null ? "" : device.getName().toUpperCase();
            if (nombre.contains("OBD") || nombre.contains("ELM")) return device;
        }
        return null;
    }

    private void ciclo() {
        while (hilo == Thread.currentThread()) {
            try {
                if (socket == null) conectar();
                if (socket != null) encuestar();
            } catch (Exception e) {
                // Enlace perdido: se intenta otra vez en la próxima encuesta.
                LogUtils.e(TAG, "Enlace OBD perdido: " + e.getMessage());
                cerrar();
            }
            if (socket == null) setEstado(ESTADO_SIN_CONEXION);
            synchronized (espera) {
                try {
                    espera.wait((long) (ConfigApp.TIEMPO_ENCUESTA * 1000));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void conectar() throws IOException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = buscarAdaptador(manager == null ? null : manager.getAdapter());
        if (device == null) return;
        BluetoothSocket nuevo = device.createRfcommSocketToServiceRecord(UUID_SPP);
        nuevo.connect();
        entrada = nuevo.getInputStream();
        salida = nuevo.getOutputStream();
        socket = nuevo;
        LogUtils.d(TAG, "Conectado a " + device.getName());
        // Reinicio, sin eco y protocolo automático.
        consultar("ATZ");
        consultar("ATE0");
        consultar("ATSP0");
    }

    private void encuestar() throws IOException {
        // Solo las respuestas del vehículo llegan a TelemetryManager: sin ellas queda la última lectura.
        for (String comando : COMANDOS_TELEMETRIA) {
            String respuesta = consultar(comando);
            if (!sinRespuesta(respuesta)) TelemetryManager.getInstance().procesarRespuesta(comando, respuesta);
            if (comando.equals("010C")) setEstado(estadoPorRpm(respuesta));
        }
        // Un 03 contestado sin códigos borra el último DTC.
        String codigos = consultar("03");
        if (!sinRespuesta(codigos)) ultimoDtc = DtcDecoder.decode(codigos);
        // Hasta tener los datos del vehículo, cada VIN leído vuelve a pedirlos a NHTSA.
        if (!new VehicleDataStore().hasVehicleInfo()) {
            String vin = consultar("0902");
            if (!sinRespuesta(vin)) TelemetryManager.getInstance().procesarRespuesta("0902", vin);
        }
    }

    /** Envía un comando y lee la respuesta hasta el indicador '>' del adaptador. */
    private String consultar(String comando) throws IOException {
        comando = comando.toUpperCase();
        salida.write((comando + "\r").getBytes(StandardCharsets.US_ASCII));
        salida.flush();
        StringBuilder respuesta = new StringBuilder();
        int c;
        while ((c = entrada.read()) != '>') {
            if (c == -1) throw new IOException("El adaptador cerró la conexión");
            respuesta.append((char) c);
        }
        String texto = respuesta.toString().trim();
        Intent intent = new Intent("SEND_OBD_COMMAND");
        intent.putExtra("cmd", comando + ": " + texto);
        context.sendBroadcast(intent);
        return texto;
    }

    /**
     * APAGADO si el adaptador contesta pero el vehículo no (o no se entiende la respuesta),
     * CONTACTO con 0 rpm y ENCENDIDO con más de 0 rpm.
     */
    static String estadoPorRpm(String respuesta) {
        if (sinRespuesta(respuesta)) return ESTADO_APAGADO;
        Integer rpm = ObdPidDecoder.decodeRpm(respuesta);
        if (rpm == null) return ESTADO_APAGADO;
        return rpm > 0 ? ESTADO_ENCENDIDO : ESTADO_CONTACTO;
    }

    /** true si el adaptador contestó que la computadora del vehículo no responde. */
    private static boolean sinRespuesta(String respuesta) {
        String mayusculas = respuesta.toUpperCase();
        for (String error : SIN_RESPUESTA_ECU) {
            if (mayusculas.contains(error)) return true;
        }
        return false;
    }

    private void setEstado(String nuevo) {
        if (nuevo.equals(estado)) return;
        estado = nuevo;
        LogUtils.d(TAG, "Estado del vehículo: " + nuevo);
        EventLogManager.getInstance().addEvent(nuevo, System.currentTimeMillis());
        Intent intent = new Intent(BROADCAST_ESTADO);
        intent.putExtra("estado", nuevo);
        context.sendBroadcast(intent);
    }

    private void cerrar() {
        BluetoothSocket actual = socket;
        socket = null;
        if (actual != null) {
            try {
                actual.close();
            } catch (IOException ignored) {
            }
        }
    }
}
