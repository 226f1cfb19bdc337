/*
 * Backs a fixed-header table of messages. The constructor picks the column set and widths from the
 * message type code `tip` and copies each message's fields into row cells. The table widget then
 * asks this adapter for counts, sizes and views. All messages sit in one unnamed group whose own
 * row is row 0 and has zero height, so body row k shows message k-1. Tapping a row sends a
 * LeerMensaje XML request with the message id and `tip`; a state of 0 in the reply opens an
 * activity chosen by the message type, and a state of 1 shows the server's message in a dialog.
 */
package com.caldedex.mobile.comunicaciones;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.duplicados.CALDEDEXMobileDuplicadosActivity;
import com.caldedex.mobile.llamada.CALDEDEXMobileLlamadaActivity;
import com.caldedex.mobile.model.Mensajes;

import java.util.ArrayList;
import java.util.List;

/**
 * Column -1 is the table's fixed column and row -1 its header row. Headers, widths and cell data
 * are all indexed with column + 1, so index 0 of each array belongs to the fixed column.
 */
public class AdapterComunicaciones extends BaseTableAdapter {

    /**
     * Header labels: index 0 labels the top-left corner and index c+1 labels column c, so the
     * table has one column fewer than this array.
     */
    private final String[] headers;
    /**
     * Row groups: there is only one, built in the constructor, so the row-to-group walks below
     * always end at index 0.
     */
    private final NexusTypes[] familys;
    /**
     * Column widths in dp, indexed like `headers`; a width of 0 hides that column.
     */
    private final int[] widths;
    /**
     * Screen density used to turn dp widths and heights into pixels.
     */
    private final float density;
    private final ArrayList<Mensajes> mensajes;
    private final GlobalActivity context;
    /**
     * Message type code: it picks the column layout and is sent as Tipo in the read request.
     */
    private final String tip;
    private final boolean isMecanico;
    private final boolean isLegal;

    @SuppressWarnings("deprecation")
    public AdapterComunicaciones(GlobalActivity context,
                                 ArrayList<Mensajes> mensajes, String tip, boolean isMecanico, boolean isLegal) {
        this.tip = tip;
        this.mensajes = mensajes;
        this.context = context;
        this.isMecanico = isMecanico;
        this.isLegal = isLegal;
        // Types 3 and 6 show Tipo, Titulo and Mensaje; for example, tip "3" gives 120, 310 and 310
        // dp for columns 0 to 2 and a zero-width fixed column.
        if (tip.equals("6") || tip.equals("3")) {
            this.headers = new String[]{"", "Tipo", "Titulo", "Mensaje"};
            this.widths = new int[]{0, 120, 310, 310};
        } else {
            this.headers = new String[]{"", "Tipo", "Leído", "Clave", "Nombre","Programada", "Titulo"};
            // Tip 1 shows only Programada (130 dp) and Titulo (390 dp). Every other code shows
            // Tipo (130), Nombre (190) and Programada (140).
            if (tip.equals("1")) {
                this.widths = new int[]{0, 0, 0, 0, 0, 130, 390};
            } else {
                this.widths = new int[]{0, 130, 0, 0, 190, 140, 0};
            }
        }
        // One group with an empty name holds every message row.
        this.familys = new NexusTypes[]{new NexusTypes("")};
        this.density = context.getResources().getDisplayMetrics().density;
        // Cell order must follow `headers`: data[0] is the empty fixed-column text, so data[c+1]
        // lines up with headers[c+1].
        for (int i = 0; i < mensajes.size(); i++) {
            if (tip.equals("3") || tip.equals("6")) {
                familys[0].list.add(new Nexus("",
                        mensajes.get(i).getTipo(),
                        mensajes.get(i).getTitulo(),
                        mensajes.get(i).getMensaje()
                ));
            } else {
                familys[0].list.add(new Nexus("",
                        mensajes.get(i).getTipo(),
                        mensajes.get(i).getLeido(),
                        mensajes.get(i).getIdParticipante(),
                        mensajes.get(i).getNombre(),
                        mensajes.get(i).getFecha(),
                        mensajes.get(i).getTitulo()
                ));
            }
        }
    }

    @Override
    public int getRowCount() {
        // Adds one row for the group's own row at index 0, which `getHeight` makes zero-high. With
        // 5 messages, rows 0 to 5 exist and rows 1 to 5 are messages.
        return mensajes.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // Leaves out headers[0], which belongs to the fixed column -1.
        return headers.length - 1;
    }

    @Override
    public View getView(final int row, int column, View convertView, ViewGroup parent) {
        // The cases must match the codes from `getItemViewType`, and `getViewTypeCount` must cover
        // all five, so a recycled view is only reused for the same kind of cell.
        final int itemViewType = getItemViewType(row, column);
        switch (itemViewType) {
            case 0:
                return getFirstHeader(row, column, convertView, parent);
            case 1:
                return getHeader(row, column, convertView, parent);
            case 2:
                return getFirstBody(row, column, convertView, parent);
            case 3:
                return getBody(row, column, convertView, parent);
            case 4:
                return getFamilyView(row, column, convertView, parent);
            default:
                throw new RuntimeException("wtf?");
        }
    }

    @SuppressWarnings("deprecation")
    private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled one is passed in. Colors and text are set on
        // every call, because a reused view keeps its old state.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(
                    R.layout.cabeceraadapter_checks, parent, false);
        }

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setTextColor(Color.WHITE);

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setBackgroundColor(context.getResources().getColor(R.color.tittleBackgroundDefault));

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(headers[0]);

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater()
                    .inflate(R.layout.headerchecks, parent, false);
        }

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setTextColor(Color.WHITE);

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setBackgroundColor(context.getResources().getColor(R.color.tittleBackgroundDefault));

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(headers[column + 1]);

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(
                    R.layout.itemlayout_firsttable, parent, false);
        }

        // Backgrounds alternate by row parity. Row 0 is the hidden group row, so the first message
        // (row 1) gets color2.
        convertView.setBackgroundResource(row % 2 == 0
                ? R.drawable.bg_table_color1
                : R.drawable.bg_table_color2);

        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(getDevice(row).data[column + 1]);

        // The listener is set on every bind, replacing the one from the row this recycled view
        // showed before. row - 1 turns the table row into the `mensajes` index.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                validarLecturaMensaje(mensajes.get(row - 1));
            }

        });

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private View getBody(final int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater()
                    .inflate(R.layout.item_tablecheck, parent, false);
        }

        convertView.setBackgroundResource(row % 2 == 0
                ? R.drawable.bg_table_color1
                : R.drawable.bg_table_color2);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                validarLecturaMensaje(mensajes.get(row - 1));
            }

        });

        TextView textCheck = (TextView) convertView.findViewById(android.R.id.text1);

        ((TextView) convertView.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
        ((ImageView) convertView.findViewById(R.id.print)).setVisibility(View.GONE);


        textCheck.setVisibility(View.VISIBLE);
        textCheck.setText(getDevice(row).data[column + 1]);

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private View getFamilyView(int row, final int column, View convertView,
                               ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(
                    R.layout.item_table_family, parent, false);
        }

        // Only the fixed column gets the group name, which is empty here; the row is zero-high
        // anyway.
        String txt = "";
        if (column == -1) {
            txt = getFamily(row).name;
        }

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(txt);
        return convertView;
    }

    @Override
    public int getWidth(int column) {
        // column + 1 shifts the fixed column -1 to index 0. For example, at density 2.0 a 130 dp
        // width gives 260 px.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        int height;
        // Heights are in dp scaled by density: 50 for the header row, 0 to hide the group row and
        // 48 for message rows.
        if (row == -1) {
            // Header height
            height = 50;
        } else if (isFamily(row)) {
            // Family height
            height = 0;
        } else {
            // Normal row
            height = 48;
        }
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        if (row == -1 && column == -1) {
            // Top left header
            return 0;
        } else if (row == -1) {
            // Header row
            return 1;
        } else if (isFamily(row)) {
            // Family row
            return 4;
        } else if (column == -1) {
            // First body
            return 2;
        } else {
            // Normal body
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every code `getItemViewType` returns, 0 to 4.
        return 5;
    }

    /**
     * Walks the groups, subtracting each group's size plus its own row; a row is a group row when
     * the remainder lands exactly on 0. With one group of n messages, row 0 is a group row and
     * rows 1 to n are not. Row -1 returns false because the loop never runs.
     */
    private boolean isFamily(int row) {
        int mod = row;
        int i = 0;
        while (mod > 0) {
            final NexusTypes f = familys[i];
            mod -= f.size() + 1;
            i++;
        }

        return mod == 0;
    }

    /**
     * Same walk, but it goes on while the remainder is non-negative, so it stops one group past
     * the row's group and returns familys[i - 1]. For row 0 and n messages, mod ends at -(n+1) and
     * group 0 is returned.
     */
    private NexusTypes getFamily(int row) {
        int mod = row;
        int i = 0;
        while (mod >= 0) {
            final NexusTypes f = familys[i];
            mod -= f.size() + 1;
            i++;
        }

        return familys[i - 1];
    }

    /**
     * After the walk mod is negative, and mod + size gives the index inside the group. For
     * example, with 4 messages row 1 gives mod = 1 - 5 = -4 and index 0, matching mensajes.get(row
     * - 1).
     */
    private Nexus getDevice(int row) {
        int mod = row;
        int i = 0;
        while (mod >= 0) {
            final NexusTypes f = familys[i];
            mod -= f.size() + 1;
            i++;
        }

        final NexusTypes f = familys[i - 1];
        return f.get(mod + f.size());
    }

    /**
     * A named row group holding the cell arrays of its rows.
     */
    private class NexusTypes {

        private final String name;
        private final List<Nexus> list;

        NexusTypes(String name) {
            this.name = name;
            this.list = new ArrayList<Nexus>();
        }

        public int size() {
            return list.size();
        }

        public Nexus get(int location) {
            return list.get(location);
        }
    }

    /**
     * One table row's cells; data[c+1] is the text shown in column c.
     */
    private class Nexus {

        private final String[] data;

        /**
         * Seven-cell form, used when `headers` has seven entries; the argument order must match
         * the header order.
         */
        private Nexus(String header,
                      String tipo,
                      String leido,
                      String clave,
                      String nombre,
                      String programada,
                      String titulo) {
            this.data = new String[]{
                    header,
                    tipo,
                    leido,
                    clave,
                    nombre,
                    programada,
                    titulo};
        }

        /**
         * Four-cell form, used for tips 3 and 6. The constructor passes tipo, titulo and mensaje
         * here, in the order of the Tipo, Titulo and Mensaje headers.
         */
        private Nexus(String header, String fechaHora, String nomUsuario, String mensaje) {
            this.data = new String[]{
                    header,
                    fechaHora,
                    nomUsuario,
                    mensaje
            };
        }
    }

    /**
     * Marks a message as read on the server and opens its screen when the server accepts. The
     * listener is registered before the progress dialog is shown and the request is executed.
     */
    private void validarLecturaMensaje(final Mensajes mensaje) {
        final XMLService xmlService = context
                .initXMLService(context, "write.xml", true);

        final XmlRow xmlRow = new XmlRow();

        ArrayList<XmlRow.Entry> entries = new ArrayList<>();
        // The request carries the message id and the adapter's `tip` as the Tipo field of a
        // LeerMensaje table.
        entries.add(new XmlRow.Entry("IdMensaje", mensaje.getIdMensaje()));
        entries.add(new XmlRow.Entry("Tipo",tip));
        xmlRow.setEntry(entries);

        xmlService.initTable("LeerMensaje", xmlRow);
        xmlService.setExecuteListener(new SICOProcessRequest() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccessfulRequest(XmlObject xml) {

                context.dismissProgressDialog();

                // Acts only when the response state is "0" and at least one table came back. Only
                // the first table's state is then checked, and states other than "0" and "1" are
                // ignored.
                if (xml.getStatus().getState().equals("0")) {
                    if (xml.getTables().size() > 0) {

                        final XmlObject.XmlTable xmlTable = xml.getTables().get(0);

                        switch (xmlTable.getStatus().getState()) {
                            case "0":
                                // State 0 means the server accepted the read, so the linked screen
                                // opens.
                                intents(mensaje);
                                break;
                            case "1":
                                // State 1 shows the first table's message in a dialog whose single
                                // OK button closes it.
                                AlertDialog.Builder alert = context.showAlertDialog("Centro de comunicaciones",
                                        xml.getTables().get(0).getStatus().getMessage());
                                alert.setNegativeButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alert.show();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedRequest(String message) {
                // On failure a retry alert is shown. When the connection is reported ready, the
                // whole request is rebuilt and sent again for the same message.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(message);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        validarLecturaMensaje(mensaje);
                    }
                });
                failedAlert.generate(context);
            }

            @Override
            public void onSuccessfulRequest() {
            }
        });

        context.initProgressDialog(
                "Procesando, espere un momento...");
        xmlService.execute();

        // Prints the request XML to standard output after `execute` is called.
        System.out.println("<-- XML MENSAJE ESCRITURA -->");
        System.out.println(xmlService.getXml());
    }

    /**
     * Opens a screen chosen by the message type, compared after upper-casing and trimming, so "
     * duplicado " counts as DUPLICADO. Each launch uses request code 1, so results come back to
     * the hosting activity.
     */
    private void intents(Mensajes mensaje) {
        Intent intentent = null;
        switch (mensaje.getTipo().toUpperCase().trim()) {
            // Duplicate messages open the duplicates screen, with the participant id passed as
            // idProspecto.
            case "DUPLICADO":
                intentent = new Intent(context, CALDEDEXMobileDuplicadosActivity.class);
                intentent.putExtra("idProspecto", mensaje.getIdParticipante());
                context.startActivityForResult(intentent, 1);
                break;
            case "SEGUIMIENTO":
                // The call screen opens only when both the participant and follow-up ids are
                // non-null; otherwise nothing opens, even though the read was accepted.
                if (mensaje.getIdParticipante() != null && mensaje.getIdSeguimiento() != null) {
                    intentent = new Intent(context, CALDEDEXMobileLlamadaActivity.class);
                    intentent.putExtra("idProspecto", mensaje.getIdParticipante());
                    intentent.putExtra("idSeguimiento", mensaje.getIdSeguimiento());
                    intentent.putExtra("numero", "");
                    // The telefonia flag comes from the hosting activity's `isValidLlamada`.
                    intentent.putExtra("telefonia", context.isValidLlamada());
                    intentent.putExtra("Status", "0");
                    context.startActivityForResult(intentent, 1);
                }
                break;
            // Any other type behaves exactly like SEGUIMIENTO.
            default:
                if (mensaje.getIdParticipante() != null && mensaje.getIdSeguimiento() != null) {
                    intentent = new Intent(context, CALDEDEXMobileLlamadaActivity.class);
                    intentent.putExtra("idProspecto", mensaje.getIdParticipante());
                    intentent.putExtra("idSeguimiento", mensaje.getIdSeguimiento());
                    intentent.putExtra("numero", "");
                    intentent.putExtra("telefonia", context.isValidLlamada());
                    intentent.putExtra("Status", "0");
                    context.startActivityForResult(intentent, 1);
                }
                break;
        }
    }
}
