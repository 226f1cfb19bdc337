/*
 * Shows an error dialog that cannot be cancelled, offering retry or exit. On retry it sends a test
 * request that either tells the listener the connection is back or shows the dialog again. The
 * message is fixed at construction from a code. Both the dialog and the request cast the given
 * Context to CALDEDEXCommonActivity. Retry and failure keep cycling until a request succeeds or
 * the user exits.
 */
package com.caldedex.mobile.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;

public class CALDEDEXFailedAlert {

    private String txt = "";
    private FailedAlertListener listener = null;


    public interface FailedAlertListener {
        void onConnectionReady();
    }


    /**
     * Code "0" selects the connectivity message and any other value selects the generic one; a
     * null code throws NullPointerException.
     */
    public CALDEDEXFailedAlert(String code) {
        if (code.equals("0")) {
            txt = "Revise su conexión a Internet";
        } else {
            txt = "La petición no pudo ser procesada";
        }

    }

    /**
     * Optional; with no listener, a successful retry only closes the progress dialog.
     */
    public void setFailedAlertListener(FailedAlertListener listener) {
        this.listener = listener;
    }


    /**
     * Método para generar el alerta de error a la conexion
     *
     * @param context contexto de la actividad
     */
    public void generate(final Context context) {
        try {
            // A Context that is not a CALDEDEXCommonActivity makes this cast throw; the catch
            // below then only logs, and no dialog appears.
            AlertDialog.Builder dialog = ((CALDEDEXCommonActivity) context)
                    .showAlertDialog("Error al procesar la solicitud", txt);
            // With cancelling disabled, the user must pick retry or exit to close the dialog.
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.reintentar,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            requestTestService(context);
                        }
                    });
            // finishAffinity closes this activity and those below it in the same task.
            dialog.setNegativeButton(R.string.salir,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((CALDEDEXCommonActivity) context).finishAffinity();
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            Log.e("Dialog", "No se pudo generar dialogo");
        }
    }

    /**
     * Request a un servicio para validar la conexion
     *
     * @param context contexto de la actividad
     */
    private void requestTestService(final Context context) {
        CALDEDEXCommonActivity activity = ((CALDEDEXCommonActivity) context);
        XMLService service = activity.initXMLService(activity, "read.xml", true);

        // The test asks read.xml for the table "Test"; only success or failure matters, not the
        // returned data.
        service.initTable("Test");

        // The listener is attached before execute so the result is not missed.
        service.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                ((CALDEDEXCommonActivity) context).dismissProgressDialog();
                if (listener != null)
                    listener.onConnectionReady();
            }

            @Override
            public void onFailedRequest(String s) {
                // A failure re-opens the same dialog, restarting the retry cycle.
                generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        // The progress dialog is shown before the request starts; the success path above dismisses
        // it.
        activity.initProgressDialog("Revisando conexión...");
        service.execute();

        System.out.println("<-- XML Revisando conexión -->");
        System.out.println(service.getXml());

    }
}
