package com.fensatra.heiwamonitoreo;

import com.fensatra.heiwamonitoreo.utils.Constants;
import com.fensatra.heiwamonitoreo.utils.LogUtils;
import com.fensatra.heiwamonitoreo.utils.Utils;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Envía mensajes al lado de monitoreo como las pantallas de alerta: texto + Utils.strConcat + ID,
 * en VEHÍCULOS/{ID}A/mensajes, con el ID_VEHICULO de este teléfono.
 */
public class DataServer {

    private static final String TAG = DataServer.class.getSimpleName();

    private static volatile DataServer instance;

    private DataServer() {}

    public static DataServer getInstance() {
        if (instance == null) {
            synchronized (DataServer.class) {
                if (instance == null) instance = new DataServer();
            }
        }
        return instance;
    }

    /**
     * @param tipo tipo del mensaje, el número de '%' de su prefijo (3 para la respuesta de estado);
     *             solo se registra.
     */
    public void enviarMsgAlServer(String message, int tipo) {
        try {
            message = message + Utils.strConcat + Constants.ID_VEHICULO;
            LogUtils.d(TAG, "ENVIAR A WEB (tipo " + tipo + "): " + message);
            FirebaseDatabase.getInstance().getReference().child("VEHÍCULOS")
                    .child(Constants.ID_VEHICULO + "A")
                    .child("mensajes")
                    .push()
                    .setValue(new ChatMessage(message, "OBD"));
        } catch (Exception e) {
            LogUtils.e(TAG, "Error enviando al servidor: " + e.getMessage());
        }
    }
}
