package com.caldedex.mobile.agenda;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.caldedex.mobile.R;
import com.caldedex.mobile.alertaLead.GlobalActivity;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXFailedAlert.FailedAlertListener;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlObject.XmlTable;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.common.xml.XmlRow.Entry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Las agendas de un día con el calendario del mes (demostraciones, citas de servicio): la fecha
 * de trabajo, la lectura de la agenda del día, los días del mes con agenda, el horario del
 * usuario en la sesión y el menú que reinicia el calendario.
 */
public abstract class AgendaDelDiaActivity extends GlobalActivity {

    protected DatosDeSesion sesion;
    protected String dia, mes, year;
    protected Date currentDay;

    /**
     * La fecha de trabajo vuelve a hoy; el mes se guarda a partir de 1.
     */
    protected void inicializarFecha() {
        sesion = getDatosDeSession();
        Calendar calendar = Calendar.getInstance();

        dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        year = String.valueOf(calendar.get(Calendar.YEAR));
        currentDay = calendar.getTime();
    }

    /**
     * Los parámetros de la pantalla, tras los de la fecha.
     */
    protected abstract void agregarParametros(ArrayList<Entry> entry);

    /**
     * Las tablas que se piden con los parámetros; con getDias, también los días del mes.
     */
    protected abstract void iniciarTablas(XMLService xmlService, XmlRow parameters, boolean getDias);

    /**
     * Carga la respuesta, que trae al menos una tabla.
     */
    protected abstract void cargarTablas(XmlObject xml);

    /**
     * Vuelve el calendario a hoy y lee otra vez.
     */
    protected abstract void reiniciarCalendar();

    /**
     * Un dia, mes o year null conserva el valor guardado.
     */
    public void requestAgenda(final String dia, final String mes, final String year, final boolean getDias) {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        XmlRow parameters = new XmlRow();
        ArrayList<Entry> entry = new ArrayList<XmlRow.Entry>();

        if (dia != null) {
            this.dia = dia;
            entry.add(new XmlRow.Entry("DayParameter", dia));
        }
        if (mes != null) {
            this.mes = mes;
            entry.add(new XmlRow.Entry("MonthParameter", mes));
        }
        if (year != null) {
            this.year = year;
            entry.add(new XmlRow.Entry("YearParameter", year));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(this.year), Integer.parseInt(this.mes) - 1, Integer.parseInt(this.dia));
        currentDay = calendar.getTime();

        agregarParametros(entry);
        parameters.setEntry(entry);
        iniciarTablas(xmlService, parameters, getDias);

        xmlService.setExecuteListener(new SICOProcessRequest() {

            @Override
            public void onSuccessfulRequest(XmlObject xml) {
                dismissProgressDialog();
                if (!xml.getTables().isEmpty()) {
                    cargarTablas(xml);
                }
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String msg) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(msg);
                failedAlert.setFailedAlertListener(new FailedAlertListener() {

                    @Override
                    public void onConnectionReady() {
                        requestAgenda(dia, mes, year, getDias);
                    }
                });
                failedAlert.generate(AgendaDelDiaActivity.this);
            }
        });

        initProgressDialog("Cargando agenda, espere un momento...");
        xmlService.execute();
        Log.i(getClass().getSimpleName(), "<-- XML Agenda -->");
        Log.i(getClass().getSimpleName(), xmlService.getXml());
    }

    /**
     * Cada fila trae solo el día del mes, que se une al año y mes guardados.
     */
    protected List<Date> leerDias(XmlTable xmlTable) {
        List<Date> dias = new ArrayList<Date>();
        if (xmlTable != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            for (XmlRow row : xmlTable.getRows()) {
                try {
                    dias.add(sdf.parse(year + "-" + mes + "-" + row.getEntry().get(0).getValue()));
                } catch (ParseException e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
            }
        }
        return dias;
    }

    /**
     * La fecha programada de una fila; null si falta o no se lee, y la fila se omite.
     */
    protected Date leerProgramada(SimpleDateFormat sdf, String valor) {
        try {
            return sdf.parse(valor);
        } catch (ParseException | NullPointerException e) {
            Log.e(getClass().getSimpleName(), e.toString());
            return null;
        }
    }

    /**
     * Si el día elegido es hoy.
     */
    protected boolean esHoy() {
        Calendar hoy = Calendar.getInstance();
        return hoy.get(Calendar.YEAR) == getSelectedYear() && hoy.get(Calendar.MONTH) + 1 == getSelectedMes()
                && hoy.get(Calendar.DAY_OF_MONTH) == getSelectedDia();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sicopmobileinventariomenu, menu);
        menu.add(0, 1, 0, "Reiniciar").setIcon(R.drawable.syn2)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                reiniciarCalendar();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public int getSelectedYear() {
        return Integer.parseInt(year);
    }

    /**
     * El mes a partir de 1.
     */
    public int getSelectedMes() {
        return Integer.parseInt(mes);
    }

    public int getSelectedDia() {
        return Integer.parseInt(dia);
    }

    /**
     * Un entero de la agenda del usuario en la sesión; vacío o 0 da el valor por omisión.
     */
    protected int getValorAgenda(String variable, int porOmision) {
        try {
            int valor = Integer.parseInt(sesion.getValue(variable));
            return valor > 0 ? valor : porOmision;
        } catch (NumberFormatException | NullPointerException e) {
            return porOmision;
        }
    }
}
