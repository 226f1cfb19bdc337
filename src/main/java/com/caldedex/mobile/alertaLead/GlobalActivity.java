/*
 * Activity that holds helpers shared by the screens built on it: table cells and header rows sized
 * as percentages of a card's width, a two-line MPAndroidChart comparing this month with the
 * previous one, spinner adapters with custom row layouts, and XMLService requests whose callbacks
 * update fields or show dialogs. onCreate loads the session and a "Checks" preferences editor
 * before it asks the server for the checklist flags, because that response is written through the
 * editor. The WhatsApp and agenda helpers share state through fields. getContactIDAux fills
 * listContact and, through moreNumbers, isDialog. WritePhoneContact reads them, and updateContact
 * or updateContact2 must run after a lookup. Phone formatting and document validation branch on
 * the session's IdPais.
 */
package com.caldedex.mobile.alertaLead;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.snackbar.Snackbar;
import com.caldedex.mobile.CustomTypefaceSpan;
import com.caldedex.mobile.NativeViewActivity;
import com.caldedex.mobile.R;
import com.caldedex.mobile.CALDEDEXMobileWebView;
import com.caldedex.mobile.alertaLead.adapter.CustomProgressAnimacion;
import com.caldedex.mobile.alertaLead.adapter.DialogoInformacion;
import com.caldedex.mobile.alertaLead.adapter.SearchableListDialog;
import com.caldedex.mobile.alertaLead.modelo.AlertamientoBDCDistribuidores;
import com.caldedex.mobile.alertaLead.modelo.Flujo;
import com.caldedex.mobile.alertaLead.modelo.FuenteLead;
import com.caldedex.mobile.common.CALDEDEXConstants;
import com.caldedex.mobile.common.CALDEDEXFailedAlert;
import com.caldedex.mobile.common.CALDEDEXThemeActivity;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.elements.CALDEDEXTableHeaderTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTableRowTextView;
import com.caldedex.mobile.common.elements.CALDEDEXTextView;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XMLService;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;
import com.caldedex.mobile.model.Distribuidor;
import com.caldedex.mobile.subasta.modelo.Tel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GlobalActivity extends CALDEDEXThemeActivity {

    private final String TAG = GlobalActivity.class.getSimpleName();

    /**
     * Session loaded in onCreate. SubStringRightAux, SubStringRightInicial, errorDocument and the
     * contact helpers read IdPais from it, so none of them may run before onCreate has assigned
     * it.
     */
    private DatosDeSesion sesion;

    /**
     * Each call to mostrarModalDialogInformacionLead replaces this reference, so it always points
     * at the most recently shown information dialog.
     */
    DialogoInformacion dialogoInformacion;
    /**
     * Replaced on every mostrarModalDialog call; only the latest searchable dialog stays reachable
     * from the activity.
     */
    private SearchableListDialog dialogPersonalizado;

    //Progress
    CustomProgressAnimacion progressAnimacion;
    
    /**
     * Editor on the private "Checks" preferences, created in onCreate. The esvaluador response
     * writes the keys "mecanico" and "legal" through it, so it must exist before that request is
     * sent.
     */
    public SharedPreferences.Editor editorChecks;

    //Whats
    public String whats = "";
    /**
     * Display names of the agenda contacts that getContactIDAux found for the current number. A
     * new list is created on every lookup. updateContact and updateContact2 delete each of these
     * names, so the field stays null until a lookup has run at least once.
     */
    public ArrayList<String> listContact;
    /**
     * Status flag from the last WritePhoneContact call. When it is false, updateContact and
     * updateContact2 open WhatsApp after they rewrite the contact.
     */
    public boolean isNotificationWhats;
    /**
     * Phone list passed to the last WritePhoneContact call, kept on the activity together with
     * isNotificationWhats.
     */
    private ArrayList<Tel> numerosWhatsApp;
    /**
     * Single-entry array holding the placeholder label text for a selection list.
     */
    public final String[] inicial = new String[]{"(SELECCIONAR)"};

    // Lead
    ArrayList<AlertamientoBDCDistribuidores> BDCDistribuidoresRespaldo;
    ArrayList<AlertamientoBDCDistribuidores> BDCDistribuidores;
    String[] aux;
    ArrayList<String> listaSubC;
    ArrayList<String> listaCategorias;
    Map<String, List<AlertamientoBDCDistribuidores>> Collection;
    public String nombreProspecto = "";
    /**
     * Set by moreNumbers during a lookup. It is true when the number is already saved under a
     * different name and a warning dialog was shown. In that case WritePhoneContact does not open
     * WhatsApp by itself.
     */
    public boolean isDialog = false;

    /**
     * Mail flag from the CorreoHabilitado response. It stays false until that response arrives and
     * keeps its value when the request fails.
     */
    public boolean isCorreo = false;
    /**
     * Checklist flags filled from the first row of the esvaluador response. Both start false and
     * keep their last values when the request fails.
     */
    public boolean checkListMecanico = false;
    public boolean checkListLegal = false;
    /**
     * Display density cached by makeTableRowCabecera to convert its 40dp header height into
     * pixels.
     */
    private float density;
    /**
     * Text colour chosen by the last isBackground call. Callers read it right after that call so
     * the text matches the background that was returned.
     */
    public int colorText = 0;


    /**
     * Hex colours stored as a single block of text in bracketed, single-quoted list form that ends
     * with a comma. It is not an array, so any use has to treat it as text rather than index into
     * it.
     */
    String coloresGraficas = "['#e6194b','#3cb44b','#ffe119','#0082c8','#f58231','#ffd8b1','#808000','#aaffc3','#800000','#fffac8','#aa6e28','#e6beff','#fabebe',\n" +
            "                  '#d2f53c','#f032e6','#46f0f0','#911eb4','#7EE9E0','#9DA987','#7776FA','#B6D68E','#DCB767','#6A8D6F','#69BBDE',\n" +
            "                  '#EF8EED','#A6677A','#9B8C98','#D7EA98','#F7F6DF','#6AB977','#7B8DD8','#AEFEDA','#9ABAE0','#6EEF9A','#FE8677',\n" +
            "                  '#68EE00','#FB76F8','#AFBE80','#9EDE7F','#6EB7B7','#8A6FCA','#E76CCC','#878C68','#8AC797','#7A69FD','#9788FB',\n" +
            "                  '#DAED67','#DFE7BE','#7A9C6C','#8FAC6D','#CAB8B7','#9CA880','#6DDADD','#DEBAFA','#69DCB7','#B8E8E7','#8DAF68',\n" +
            "                  '#F7E7D7','#E7EFC0','#68EAFF','#88F8F9','#677D6F','#ABB7AB','#6FDFDD','#B78980','#7DEBA0','#67E987','#C8FAAC',\n" +
            "                  '#CC9800','#EEAACF','#CADB6C','#ADFD7C','#DB99DB','#8F88BF','#FEE6EB','#EEFD9F','#DEE6AC','#A7DBD7','#77B8AA',\n" +
            "                  '#FCCABB','#C6E6A9','#6DED78','#D9F8DA','#AF8B8B','#68E6EA','#8AC76D','#B8F99F','#BF6797','#F668BF','#EB8AA8',\n" +
            "                  '#D8EDF7','#8B9FE7','#AFA6EE','#CF7F8D','#8DF6E0','#D8FD80','#CEDFFA','#AAD66F','#6B9DBC','#FEBFCC','#99DBCA',\n" +
            "                  '#EBCBF8','#DAA6A9','#BEEAEF','#CDDE00','#F9E668','#96879B','#E8E869','#6BDC9B','#98BBFA','#7BFCA9','#DADAFA',\n" +
            "                  '#D69FBB','#C79A9A','#8A9BCA','#AFACDD','#AFE990','#EA9E8A','#87ED70','#768A78','#ED9FCB','#8A776E','#FC78BE',\n" +
            "                  '#BE6CBD','#8B9E00','#EEB9C0','#EAC8BA','#DED6EF','#6EEE6C','#CDAA6A','#F88DAA','#989AC0','#ABBFCD','#A967A9',\n" +
            "                  '#BABF79','#68AACD','#A79B99','#68FCBA','#6DEA67','#CD7997','#9CE67D','#8886AE','#76A69A','#796AE0','#B86DBC',\n" +
            "                  '#7DFBB0','#79CE89','#D98FAC','#8DABD8','#9ADEB9','#C8BFEA','#A9DABE','#AE8EC0','#DDBFDE','#F8EC7E','#D696AF',\n" +
            "                  '#6FADDB','#987A8A','#867FDC','#FAE798','#BA9FB9','#BC8BCD','#D6FE7C','#CDDBDE','#D6A7FE','#8ECAE0','#D899CD',\n" +
            "                  '#86B86D','#8DCB89','#99E7D0','#86878C','#F8DEF8','#FDB96F','#CDB8D9','#766777','#FFECE0','#BCB6C8','#9FADA8',\n" +
            "                  '#BE9B67','#7B68BC','#E96C9B','#F989A8','#866F97','#EDD6AD','#EBDBBD','#88AC9E','#A8A6EA','#DE8DAC','#E77A7A',\n" +
            "                  '#89C67B','#CEA69C','#7E9DFD','#8F8E8F','#E6AAFC','#96E7A7','#D8FB98','#D9D8CB','#CAFF88','#e6194b','#3cb44b',\n" +
            "                  '#ffe119','#0082c8','#f58231','#ffd8b1','#808000','#aaffc3','#800000','#fffac8','#aa6e28','#e6beff','#fabebe',\n" +
            "                  '#d2f53c','#f032e6','#46f0f0','#911eb4','#7EE9E0','#9DA987','#7776FA','#B6D68E','#DCB767','#6A8D6F','#69BBDE',\n" +
            "                  '#EF8EED','#A6677A','#9B8C98','#D7EA98','#F7F6DF','#6AB977','#7B8DD8','#AEFEDA','#9ABAE0','#6EEF9A','#FE8677',\n" +
            "                  '#68EE00','#FB76F8','#AFBE80','#9EDE7F','#6EB7B7','#8A6FCA','#E76CCC','#878C68','#8AC797','#7A69FD','#9788FB',\n" +
            "                  '#DAED67','#DFE7BE','#7A9C6C','#8FAC6D','#CAB8B7','#9CA880','#6DDADD','#DEBAFA','#69DCB7','#B8E8E7','#8DAF68',\n" +
            "                  '#F7E7D7','#E7EFC0','#68EAFF','#88F8F9','#677D6F','#ABB7AB','#6FDFDD','#B78980','#7DEBA0','#67E987','#C8FAAC',\n" +
            "                  '#CC9800','#EEAACF','#CADB6C','#ADFD7C','#DB99DB','#8F88BF','#FEE6EB','#EEFD9F','#DEE6AC','#A7DBD7','#77B8AA',\n" +
            "                  '#FCCABB','#C6E6A9','#6DED78','#D9F8DA','#AF8B8B','#68E6EA','#8AC76D','#B8F99F','#BF6797','#F668BF','#EB8AA8',\n" +
            "                  '#D8EDF7','#8B9FE7','#AFA6EE','#CF7F8D','#8DF6E0','#D8FD80','#CEDFFA','#AAD66F','#6B9DBC','#FEBFCC','#99DBCA',\n" +
            "                  '#EBCBF8','#DAA6A9','#BEEAEF','#CDDE00','#F9E668','#96879B','#E8E869','#6BDC9B','#98BBFA','#7BFCA9','#DADAFA',\n" +
            "                  '#D69FBB','#C79A9A','#8A9BCA','#AFACDD','#AFE990','#EA9E8A','#87ED70','#768A78','#ED9FCB','#8A776E','#FC78BE',\n" +
            "                  '#BE6CBD','#8B9E00','#EEB9C0','#EAC8BA','#DED6EF','#6EEE6C','#CDAA6A','#F88DAA','#989AC0','#ABBFCD','#A967A9',\n" +
            "                  '#BABF79','#68AACD','#A79B99','#68FCBA','#6DEA67','#CD7997','#9CE67D','#8886AE','#76A69A','#796AE0','#B86DBC',\n" +
            "                  '#7DFBB0','#79CE89','#D98FAC','#8DABD8','#9ADEB9','#C8BFEA','#A9DABE','#AE8EC0','#DDBFDE','#F8EC7E','#D696AF',\n" +
            "                  '#6FADDB','#987A8A','#867FDC','#FAE798','#BA9FB9','#BC8BCD','#D6FE7C','#CDDBDE','#D6A7FE','#8ECAE0','#D899CD',\n" +
            "                  '#86B86D','#8DCB89','#99E7D0','#86878C','#F8DEF8','#FDB96F','#CDB8D9','#766777','#FFECE0','#BCB6C8','#9FADA8',\n" +
            "                  '#BE9B67','#7B68BC','#E96C9B','#F989A8','#866F97','#EDD6AD','#EBDBBD','#88AC9E','#A8A6EA','#DE8DAC','#E77A7A',\n" +
            "                  '#89C67B','#CEA69C','#7E9DFD','#8F8E8F','#E6AAFC','#96E7A7','#D8FB98','#D9D8CB','#CAFF88'],";
    /**
     * Palette read by bdcColores by position. The index is not wrapped, so a position past the
     * last entry throws ArrayIndexOutOfBoundsException.
     */
    public String[] coloresGenerales = new String[]{
            "#7EE9E0", "#9DA987", "#7776FA", "#B6D68E", "#DCB767", "#6A8D6F", "#69BBDE", "#EF8EED", "#A6677A",
            "#9B8C98", "#D7EA98", "#F7F6DF", "#6AB977", "#7B8DD8", "#AEFEDA", "#9ABAE0", "#6EEF9A", "#FE8677", "#68EE00",
            "#FB76F8", "#AFBE80", "#9EDE7F", "#6EB7B7", "#8A6FCA", "#E76CCC", "#878C68", "#8AC797", "#7A69FD",
            "#9788FB", "#DAED67", "#DFE7BE", "#7A9C6C", "#8FAC6D", "#CAB8B7", "#9CA880", "#6DDADD", "#DEBAFA", "#69DCB7",
            "#B8E8E7", "#8DAF68", "#F7E7D7", "#E7EFC0", "#68EAFF", "#88F8F9", "#677D6F", "#ABB7AB", "#6FDFDD", "#B78980",
            "#7DEBA0", "#67E987", "#C8FAAC", "#CC9800", "#EEAACF", "#CADB6C", "#ADFD7C", "#DB99DB", "#8F88BF", "#FEE6EB",
            "#EEFD9F", "#DEE6AC", "#A7DBD7", "#77B8AA", "#FCCABB", "#C6E6A9", "#6DED78", "#D9F8DA", "#AF8B8B", "#68E6EA",
            "#8AC76D", "#B8F99F", "#BF6797", "#F668BF", "#EB8AA8", "#D8EDF7", "#8B9FE7", "#AFA6EE", "#CF7F8D", "#8DF6E0",
            "#D8FD80", "#CEDFFA", "#AAD66F", "#6B9DBC", "#FEBFCC", "#99DBCA", "#EBCBF8", "#DAA6A9", "#BEEAEF", "#CDDE00",
            "#F9E668", "#96879B", "#E8E869", "#6BDC9B", "#98BBFA", "#7BFCA9", "#DADAFA", "#D69FBB", "#C79A9A", "#8A9BCA",
            "#AFACDD", "#AFE990", "#EA9E8A", "#87ED70", "#768A78", "#ED9FCB", "#8A776E", "#FC78BE", "#BE6CBD", "#8B9E00",
            "#EEB9C0", "#EAC8BA", "#DED6EF", "#6EEE6C", "#CDAA6A", "#F88DAA", "#989AC0", "#ABBFCD", "#A967A9", "#BABF79",
            "#68AACD", "#A79B99", "#68FCBA", "#6DEA67", "#CD7997", "#9CE67D", "#8886AE", "#76A69A", "#796AE0", "#B86DBC",
            "#7DFBB0", "#79CE89", "#D98FAC", "#8DABD8", "#9ADEB9", "#C8BFEA", "#A9DABE", "#AE8EC0", "#DDBFDE", "#F8EC7E",
            "#D696AF", "#6FADDB", "#987A8A", "#867FDC", "#FAE798", "#BA9FB9", "#BC8BCD", "#D6FE7C", "#CDDBDE", "#D6A7FE",
            "#8ECAE0", "#D899CD", "#86B86D", "#8DCB89", "#99E7D0", "#86878C", "#F8DEF8", "#FDB96F", "#CDB8D9", "#766777",
            "#FFECE0", "#BCB6C8", "#9FADA8", "#BE9B67", "#7B68BC", "#E96C9B", "#F989A8", "#866F97", "#EDD6AD", "#EBDBBD",
            "#88AC9E", "#A8A6EA", "#DE8DAC", "#E77A7A", "#89C67B", "#CEA69C", "#7E9DFD", "#8F8E8F", "#E6AAFC", "#96E7A7",
            "#D8FB98", "#D9D8CB", "#CAFF88", "#ACD6FD", "#EF9FF9", "#F8B68E", "#B69A9D", "#AD8DD8", "#8BAC90", "#AEA9FF",
            "#BD9A6C", "#DCA68A", "#EAEFEE", "#BAE6C9", "#B9AB6B", "#969BBB", "#76E7EA", "#96CDA0", "#9B7870", "#8DAEFF",
            "#BFAA70", "#7BA6A8"
    };

    /**
     * Palette in which the same colour sequence appears twice in a row. This doubles the range of
     * positions that can be indexed before the array runs out.
     */
    public String[] coloresGraficass = new String[]{
            "#e6194b", "#3cb44b", "#ffe119", "#0082c8", "#f58231", "#ffd8b1", "#808000", "#aaffc3", "#800000", "#fffac8", "#aa6e28", "#e6beff", "#fabebe",
            "#d2f53c", "#f032e6", "#46f0f0", "#911eb4",
            "#7EE9E0", "#9DA987", "#7776FA", "#B6D68E", "#DCB767", "#6A8D6F", "#69BBDE", "#EF8EED", "#A6677A",
            "#9B8C98", "#D7EA98", "#F7F6DF", "#6AB977", "#7B8DD8", "#AEFEDA", "#9ABAE0", "#6EEF9A", "#FE8677", "#68EE00",
            "#FB76F8", "#AFBE80", "#9EDE7F", "#6EB7B7", "#8A6FCA", "#E76CCC", "#878C68", "#8AC797", "#7A69FD",
            "#9788FB", "#DAED67", "#DFE7BE", "#7A9C6C", "#8FAC6D", "#CAB8B7", "#9CA880", "#6DDADD", "#DEBAFA", "#69DCB7",
            "#B8E8E7", "#8DAF68", "#F7E7D7", "#E7EFC0", "#68EAFF", "#88F8F9", "#677D6F", "#ABB7AB", "#6FDFDD", "#B78980",
            "#7DEBA0", "#67E987", "#C8FAAC", "#CC9800", "#EEAACF", "#CADB6C", "#ADFD7C", "#DB99DB", "#8F88BF", "#FEE6EB",
            "#EEFD9F", "#DEE6AC", "#A7DBD7", "#77B8AA", "#FCCABB", "#C6E6A9", "#6DED78", "#D9F8DA", "#AF8B8B", "#68E6EA",
            "#8AC76D", "#B8F99F", "#BF6797", "#F668BF", "#EB8AA8", "#D8EDF7", "#8B9FE7", "#AFA6EE", "#CF7F8D", "#8DF6E0",
            "#D8FD80", "#CEDFFA", "#AAD66F", "#6B9DBC", "#FEBFCC", "#99DBCA", "#EBCBF8", "#DAA6A9", "#BEEAEF", "#CDDE00",
            "#F9E668", "#96879B", "#E8E869", "#6BDC9B", "#98BBFA", "#7BFCA9", "#DADAFA", "#D69FBB", "#C79A9A", "#8A9BCA",
            "#AFACDD", "#AFE990", "#EA9E8A", "#87ED70", "#768A78", "#ED9FCB", "#8A776E", "#FC78BE", "#BE6CBD", "#8B9E00",
            "#EEB9C0", "#EAC8BA", "#DED6EF", "#6EEE6C", "#CDAA6A", "#F88DAA", "#989AC0", "#ABBFCD", "#A967A9", "#BABF79",
            "#68AACD", "#A79B99", "#68FCBA", "#6DEA67", "#CD7997", "#9CE67D", "#8886AE", "#76A69A", "#796AE0", "#B86DBC",
            "#7DFBB0", "#79CE89", "#D98FAC", "#8DABD8", "#9ADEB9", "#C8BFEA", "#A9DABE", "#AE8EC0", "#DDBFDE", "#F8EC7E",
            "#D696AF", "#6FADDB", "#987A8A", "#867FDC", "#FAE798", "#BA9FB9", "#BC8BCD", "#D6FE7C", "#CDDBDE", "#D6A7FE",
            "#8ECAE0", "#D899CD", "#86B86D", "#8DCB89", "#99E7D0", "#86878C", "#F8DEF8", "#FDB96F", "#CDB8D9", "#766777",
            "#FFECE0", "#BCB6C8", "#9FADA8", "#BE9B67", "#7B68BC", "#E96C9B", "#F989A8", "#866F97", "#EDD6AD", "#EBDBBD",
            "#88AC9E", "#A8A6EA", "#DE8DAC", "#E77A7A", "#89C67B", "#CEA69C", "#7E9DFD", "#8F8E8F", "#E6AAFC", "#96E7A7",
            "#D8FB98", "#D9D8CB", "#CAFF88",
            "#e6194b", "#3cb44b", "#ffe119", "#0082c8", "#f58231", "#ffd8b1", "#808000", "#aaffc3", "#800000", "#fffac8", "#aa6e28", "#e6beff", "#fabebe",
            "#d2f53c", "#f032e6", "#46f0f0", "#911eb4",
            "#7EE9E0", "#9DA987", "#7776FA", "#B6D68E", "#DCB767", "#6A8D6F", "#69BBDE", "#EF8EED", "#A6677A",
            "#9B8C98", "#D7EA98", "#F7F6DF", "#6AB977", "#7B8DD8", "#AEFEDA", "#9ABAE0", "#6EEF9A", "#FE8677", "#68EE00",
            "#FB76F8", "#AFBE80", "#9EDE7F", "#6EB7B7", "#8A6FCA", "#E76CCC", "#878C68", "#8AC797", "#7A69FD",
            "#9788FB", "#DAED67", "#DFE7BE", "#7A9C6C", "#8FAC6D", "#CAB8B7", "#9CA880", "#6DDADD", "#DEBAFA", "#69DCB7",
            "#B8E8E7", "#8DAF68", "#F7E7D7", "#E7EFC0", "#68EAFF", "#88F8F9", "#677D6F", "#ABB7AB", "#6FDFDD", "#B78980",
            "#7DEBA0", "#67E987", "#C8FAAC", "#CC9800", "#EEAACF", "#CADB6C", "#ADFD7C", "#DB99DB", "#8F88BF", "#FEE6EB",
            "#EEFD9F", "#DEE6AC", "#A7DBD7", "#77B8AA", "#FCCABB", "#C6E6A9", "#6DED78", "#D9F8DA", "#AF8B8B", "#68E6EA",
            "#8AC76D", "#B8F99F", "#BF6797", "#F668BF", "#EB8AA8", "#D8EDF7", "#8B9FE7", "#AFA6EE", "#CF7F8D", "#8DF6E0",
            "#D8FD80", "#CEDFFA", "#AAD66F", "#6B9DBC", "#FEBFCC", "#99DBCA", "#EBCBF8", "#DAA6A9", "#BEEAEF", "#CDDE00",
            "#F9E668", "#96879B", "#E8E869", "#6BDC9B", "#98BBFA", "#7BFCA9", "#DADAFA", "#D69FBB", "#C79A9A", "#8A9BCA",
            "#AFACDD", "#AFE990", "#EA9E8A", "#87ED70", "#768A78", "#ED9FCB", "#8A776E", "#FC78BE", "#BE6CBD", "#8B9E00",
            "#EEB9C0", "#EAC8BA", "#DED6EF", "#6EEE6C", "#CDAA6A", "#F88DAA", "#989AC0", "#ABBFCD", "#A967A9", "#BABF79",
            "#68AACD", "#A79B99", "#68FCBA", "#6DEA67", "#CD7997", "#9CE67D", "#8886AE", "#76A69A", "#796AE0", "#B86DBC",
            "#7DFBB0", "#79CE89", "#D98FAC", "#8DABD8", "#9ADEB9", "#C8BFEA", "#A9DABE", "#AE8EC0", "#DDBFDE", "#F8EC7E",
            "#D696AF", "#6FADDB", "#987A8A", "#867FDC", "#FAE798", "#BA9FB9", "#BC8BCD", "#D6FE7C", "#CDDBDE", "#D6A7FE",
            "#8ECAE0", "#D899CD", "#86B86D", "#8DCB89", "#99E7D0", "#86878C", "#F8DEF8", "#FDB96F", "#CDB8D9", "#766777",
            "#FFECE0", "#BCB6C8", "#9FADA8", "#BE9B67", "#7B68BC", "#E96C9B", "#F989A8", "#866F97", "#EDD6AD", "#EBDBBD",
            "#88AC9E", "#A8A6EA", "#DE8DAC", "#E77A7A", "#89C67B", "#CEA69C", "#7E9DFD", "#8F8E8F", "#E6AAFC", "#96E7A7",
            "#D8FB98", "#D9D8CB", "#CAFF88"};


    /**
     * Drawable ids matched to chart positions. Several ids repeat, and the tail is padded with the
     * error icon so that higher positions still resolve to a drawable.
     */
    public int[] imgGraficas = new int[]{R.drawable.icons8_downcloud, R.drawable.icons8_checked_user_male,
            R.drawable.icons8_analizar_desde_el_portapapeles_480, R.drawable.icons8_planificacion_de_tareas_512,
            R.drawable.icons8_inspection_48, R.drawable.icons8_phone_48, R.drawable.icons8_property_with_timer,
            R.drawable.icons8_today, R.drawable.icons8_handshake, R.drawable.icons8_cash_in_hand,
            R.drawable.icons8_remove_user_male, R.drawable.icons8_strike, R.drawable.icons8_evento_aceptado_480,
            R.drawable.icons8_rango_de_fechas_480, R.drawable.icons8_conseguir_dinero_en_efectivo_480,
            R.drawable.icons8_horas_extras_480, R.drawable.icons8_puno_enojo_480, R.drawable.icons8_checked_user_male,
            R.drawable.icons8_desagregar_hombre_480, R.drawable.icons8_remove_user_male, R.drawable.icons8_verificar_480,
            R.drawable.icons8_presupuesto_480, R.drawable.icons8_impuesto_480,
            R.drawable.icons8_historial_de_pagos_480, R.drawable.icons8_remove_user_male,
            R.drawable.icons8_identificacion_verificada_480, R.drawable.icons8_proteccion_en_tiempo_real_480,
            R.drawable.icons8_crear_nuevo_480, R.drawable.icons8_call_disconnected_48,
            R.drawable.icons8_borrar_calendario_480, R.drawable.icons8_preguntas_480,
            R.drawable.icons8_identificacion_no_verificada_480, R.drawable.icons8_encuesta_480,
            R.drawable.icons8_borrar_mensaje_480, R.drawable.icons8_estado_mental_480, R.drawable.icons8_today,
            R.drawable.icons8_reunion_480, R.drawable.icons8_privado_480, R.drawable.icons8_ciclo_vital_480,
            R.drawable.icons8_mala_decision_480, R.drawable.icons8_aprobar_480,
            R.drawable.icons8_desaprobar_480, R.drawable.icons8_checked_user_male,
            R.drawable.icons8_descargode_responsabilidad_480, R.drawable.icons8_colaboracion_480,
            R.drawable.icons8_encuentra_hombre_usuario_480, R.drawable.icons8_cola_480,
            R.drawable.icons8_sincronizacion_de_conexion_480, R.drawable.icons8_handshake,
            R.drawable.icons8_descargode_responsabilidad_480, R.drawable.icons8_transferencia_entre_usuarios_480,
            R.drawable.icons8_por_que_somos_hombre_480, R.drawable.icons8_error_48, R.drawable.icons8_error_48,
            R.drawable.icons8_error_48, R.drawable.icons8_error_48, R.drawable.icons8_error_48,
            R.drawable.icons8_error_48, R.drawable.icons8_error_48, R.drawable.icons8_error_48,
            R.drawable.icons8_error_48};

    /**
     * Spanish month names with index 0 for January. This is the same base as Calendar.MONTH, so
     * that field's value can index the array directly.
     */
    String[] meses = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session and the preferences editor are set up before the request below. Its response
        // callback writes the checklist flags through editorChecks and would fail if the editor
        // were still null.
        sesion = getDatosDeSession();
        editorChecks = getSharedPreferences("Checks", Context.MODE_PRIVATE).edit();
        // Screens reached before login (password recovery) have no session to ask about.
        if (!sesion.isEmpty())
            requestCamposInicialesValuador();
    }

    /**
     * Returns the palette colour at position k with no bounds adjustment. k must lie between 0 and
     * the palette length minus one.
     */
    public String bdcColores(int k) {
        return coloresGenerales[k];
    }

    /**
     * Builds a new list in reverse order and upper-cases each entry; for example ["a","b"] becomes
     * ["B","A"]. The input list is left unchanged, and a null entry would throw on toUpperCase.
     */
    public ArrayList<String> reverseList(ArrayList<String> cats) {
        ArrayList<String> n_cats = new ArrayList<>();
        for (int i = cats.size() - 1; i >= 0; i--) {
            n_cats.add(cats.get(i).toUpperCase());
        }
        return n_cats;
    }

    /**
     * Reverses the order into a new list but keeps the same FuenteLead instances. Changes made to
     * an element are therefore visible through both lists.
     */
    public ArrayList<FuenteLead> reverseListLead(ArrayList<FuenteLead> cats) {
        ArrayList<FuenteLead> n_cats = new ArrayList<>();
        for (int i = cats.size() - 1; i >= 0; i--) {
            n_cats.add(cats.get(i));
        }
        return n_cats;
    }

    /**
     * Reverses colours the same way as reverseListLead. Reversing both lists keeps colour i paired
     * with lead source i when they are passed together to tablaGlobal.
     */
    public ArrayList<Integer> reverseListColors(ArrayList<Integer> cats) {
        ArrayList<Integer> n_cats = new ArrayList<>();
        for (int i = cats.size() - 1; i >= 0; i--) {
            n_cats.add(cats.get(i));
        }
        return n_cats;
    }

    /**
     * Appends a white, 16sp, centred cell on the title background colour to the given row and
     * returns it so the caller can style it further. Padding values are raw pixels, not dp.
     */
    public CALDEDEXTableRowTextView initTableRowBold(TableRow fila, String text) {
        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setText(text);
        textView.setTextSize(16f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 20);
        textView.setBackgroundColor(getResources().getColor(R.color.tittleBackgroundDefault));
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);

        return textView;
    }

    /**
     * Alignment codes: 0 for no gravity, 1 for end and 2 for centre. Any other value keeps the
     * TextView default. The cell is added to the row and also returned.
     */
    public TextView initTableRow(TableRow fila, String text, int alineacion) {
        TextView textView = new TextView(this);
        textView.setText(text);
        switch (alineacion) {
            case 0:
               textView.setGravity(Gravity.NO_GRAVITY);
                break;
            case 1:
                textView.setGravity(Gravity.END);
                break;
            case 2:
                textView.setGravity(Gravity.CENTER);
                break;
        }

        textView.setPadding(12, 12, 12, 12);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);

        return textView;
    }

    /**
     * Appends an empty cell filled with the given colour, used as a colour swatch next to a row's
     * data.
     */
    public TextView initTableRow2(TableRow fila, int color) {
        TextView textView = new TextView(this);
        textView.setBackgroundColor(color);
       textView.setGravity(Gravity.NO_GRAVITY);
        textView.setPadding(12, 12, 12, 12);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);

        return textView;
    }

    //------------------------------------//
    //===============FUNCIONES============//

    public void tablaGlobal(TableLayout tablaCabecera, TableLayout TablaBody, CardView cardTable, ArrayList<Integer> coloresSetArray, ArrayList<String> colsArray, ArrayList<FuenteLead> FuenteLead) {
        // Column widths as percentages of the card width, in the order swatch, name, quantity,
        // participation, quality. Five columns use 5/25/22/25/22, four use 5/30/30/33 and three
        // use 5/70/40. Any header count above five would index past this array.
        int pos[];
        if (colsArray.size() > 3) {
            if (colsArray.size() > 4) {
                pos = new int[]{5, 25, 22, 25, 22};
            } else {
                pos = new int[]{5, 30, 30, 33, 22};
            }
        } else {
            pos = new int[]{5, 70, 40, 25, 22};
        }

        // Both tables are cleared first, so calling tablaGlobal again redraws the table instead of
        // appending another copy below the old one.
        tablaCabecera.removeAllViews();
        TablaBody.removeAllViews();

        TableRow.LayoutParams tableRowParams =
                new TableRow.LayoutParams
                        (TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        TableRow headerRow = new TableRow(this);
        headerRow.setLayoutParams(tableRowParams);
        headerRow.setGravity(Gravity.CENTER);
        headerRow.setBackgroundColor(getResources().getColor(R.color.tittleBackgroundDefault));

        // One header cell per column name, upper-cased. Each is given the width percentage at the
        // same position in pos.
        for (int h = 0; h < colsArray.size(); h++) {
            headerRow.addView(makeTableRowCabecera(colsArray.get(h).toUpperCase(), cardTable, pos[h]));
        }

        tablaCabecera.addView(headerRow);


        // One body row per lead source. coloresSetArray must hold at least as many colours as
        // FuenteLead has entries, because colour i fills the swatch of row i. Rows with odd
        // indices get a light grey stripe.
        for (int i = 0; i < FuenteLead.size(); i++) {
            TableRow tr = new TableRow(this);
            if (i % 2 != 0) {
                tr.setBackgroundColor(Color.parseColor("#f6f6f6"));
            }
            tr.setLayoutParams(tableRowParams);

            tr.setGravity(Gravity.CENTER);

            // Swatch, name and quantity cells are always added. They use alignment codes 0 (left)
            // for the name and 1 (end) for the quantity.
            tr.addView(makeTableRowCabecera2(cardTable, coloresSetArray.get(i), pos[0]));
            tr.addView(makeTableRowWithText(cardTable, FuenteLead.get(i).getNombre().toUpperCase(), pos[1], 0));
            tr.addView(makeTableRowWithText(cardTable, FuenteLead.get(i).getCantidad(), pos[2], 1));

            // Participation and quality cells are added only when the header has four or five
            // columns. This keeps each body row the same length as the header row.
            if (colsArray.size() > 3) {
                tr.addView(makeTableRowWithText(cardTable, FuenteLead.get(i).getParticipacion() + "%", pos[3], 2));
            }

            if (colsArray.size() > 4) {
                tr.addView(makeTableRowWithText(cardTable, FuenteLead.get(i).getCalidad() + "%", pos[4], 2));
            }


            TablaBody.addView(tr);
        }

    }

    /**
     * Cell width in pixels is ancho * porcentaje / 100 with integer division; for example, a 1080
     * px card at 25% gives 270. The card must already be laid out, because an unmeasured card
     * reports width 0 and every cell then gets width 0.
     */
    public TextView makeTableRowWithText(CardView card, String text, int porcentaje, int position) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int ancho = card.getWidth();
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(11.5f);
        tv.setPadding(12, 12, 12, 12);
        switch (position) {
            case 0:
                tv.setGravity(Gravity.NO_GRAVITY);  // Alinea a la izquierda
                break;
            case 1:
                tv.setGravity(Gravity.END); // Alinea a la derecha
                break;
            case 2:
                tv.setGravity(Gravity.CENTER); // Alinea centrado
                break;
        }
        tv.setWidth((ancho * porcentaje) / 100);

        return tv;
    }

    /**
     * Header cell with a fixed height of 40dp converted to pixels through the cached density; for
     * example, density 2.75 gives Math.round(110) = 110 px. Its width follows the same percentage
     * rule as the body cells.
     */
    public TextView makeTableRowCabecera(String text, CardView card, int porcentaje) {
        density = getResources().getDisplayMetrics().density;
        int ancho = card.getWidth();
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 10, 12, 10);
        tv.setTextSize(12);
        tv.setWidth((ancho * porcentaje) / 100);
        tv.setHeight(Math.round(40 * density));

        return tv;
    }

    /**
     * Colour-only cell for the swatch column. Its width is a percentage of the card width, so it
     * lines up with the 5% header cell.
     */
    public TextView makeTableRowCabecera2(CardView card, int color, int porcentaje) {
        int ancho = card.getWidth();
        TextView tv = new TextView(this);
        tv.setBackgroundColor(color);
        tv.setGravity(Gravity.NO_GRAVITY);
        tv.setPadding(12, 12, 12, 12);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        tv.setWidth((ancho * porcentaje) / 100);

        return tv;
    }

    /**
     * Plots the current and previous month flows on the chart, with the day on the x axis and the
     * value on the y axis. If both lists are empty, the chart and the optional icon are hidden and
     * tvNoFlow is shown instead. Otherwise each series gets at least one point, so a month with no
     * data is drawn as a single zero point rather than left out.
     */
    public void setDataFlujo(CardView card, LineChart chart, TextView tvNoFlow, ArrayList<Flujo> listaFLujosMesActual, ArrayList<Flujo> listaFLujosMesAnt, Typeface tfLight, ImageView icon) {
        int totValores = listaFLujosMesActual.size();
        int totValores2 = listaFLujosMesAnt.size();

        System.out.println("ListaFLujo " + totValores + " --- " + totValores2);

        if (listaFLujosMesActual.size() > 0 || listaFLujosMesAnt.size() > 0) {
            chart.setVisibility(View.VISIBLE);
            tvNoFlow.setVisibility(View.GONE);

            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
            }

            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            ArrayList<Entry> yVals2 = new ArrayList<Entry>();

            if (listaFLujosMesActual.size() > 0) {
                for (int i = 0; i < listaFLujosMesActual.size(); i++) {
                    // Each Flujo becomes a point at (day, value). The list order is kept, so the
                    // line joins the points in the order they were received.
                    yVals1.add(new Entry((float) listaFLujosMesActual.get(i).getDia(), listaFLujosMesActual.get(i).getValor()));
                }
            } else { //SI NO HAY FLUJO SOLO MANDAMOS 1 CERO
                yVals1.add(new Entry(0, 0));
            }

            if (listaFLujosMesAnt.size() > 0) {
                // When the previous month's first entry is not day 1, a zero point at day 1 is
                // added first so that line starts at the left edge. Only the first entry is
                // checked, so the list is expected to be in ascending day order.
                if (listaFLujosMesAnt.get(0).getDia() != 1) {
                    yVals2.add(new Entry(1, 0));
                }
                for (int i = 0; i < listaFLujosMesAnt.size(); i++) {
                    System.out.println("DIA ANTERIOR " + listaFLujosMesAnt.get(i).getDia() + " -- " + listaFLujosMesAnt.get(i).getValor());
                    yVals2.add(new Entry((float) listaFLujosMesAnt.get(i).getDia(), listaFLujosMesAnt.get(i).getValor()));
                }

            } else { //SI NO HAY FLUJO SOLO MANDAMOS 1 CERO
                yVals2.add(new Entry(0, 0));
            }
            LineDataSet set11, set22;
            //Mes Actual
            set11 = new LineDataSet(yVals1, "Mes Actual");
            // The current month is bound to the left axis and the previous month, below, to the
            // right axis. The two axes are then given identical ranges.
            set11.setAxisDependency(YAxis.AxisDependency.LEFT);
            set11.setColor(Color.parseColor("#e67e22"));
            set11.setCircleColor(Color.parseColor("#e67e22"));
            set11.setLineWidth(2f);
            set11.setCircleRadius(3f);
            set11.setFillAlpha(65);
            set11.setFillColor(ColorTemplate.getHoloBlue());
            set11.setDrawCircleHole(false);

            LineData data = null;
            // yVals2 has at least one entry by this point in both branches above, so the chart is
            // built with both series.
            if (yVals2.size() > 0) {
                //Mes Anterior
                set22 = new LineDataSet(yVals2, "Mes Anterior(PM)");
                set22.setAxisDependency(YAxis.AxisDependency.RIGHT);
                set22.setColor(Color.parseColor("#5499C7"));
                set22.setCircleColor(Color.parseColor("#5499C7"));
                set22.setLineWidth(2f);
                set22.setCircleRadius(3f);
                set22.setFillAlpha(65);
                set22.setFillColor(Color.RED);
                set22.setDrawCircleHole(false);
                data = new LineData(set11, set22);
            } else {
                data = new LineData(set11);
            }

            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(8f);
            data.setValueTypeface(tfLight);
            // Labels over each point show the value truncated to an integer; for example, 7.9 is
            // shown as "7".
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    int values = (int) value;
                    return values + "";
                }
            });

            // set data
            chart.setData(data);
            // Set the marker to the chart
            chart.setDrawMarkerViews(true);
            // The marker layout is sized from the card width so the popup fits inside the card
            // when a point is touched.
            Marker2 mw = new Marker2(this, R.layout.marker2linechart, card.getWidth());
            chart.setMarkerView(mw);
            // Passing null clears any highlight left from earlier data, so no marker is shown
            // until the user touches a point.
            chart.highlightValues(null);
            chart.setDrawBorders(true);
            chart.setBorderWidth(0.5f);
            chart.setBorderColor(Color.parseColor("#45000000"));

            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setPinchZoom(true);
            chart.setDoubleTapToZoomEnabled(false); //DESABILITAR TAP
            chart.setDragDecelerationFrictionCoef(0.9f);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setDrawGridBackground(false);
            //Leyenda
            Legend l = chart.getLegend();
            l.setForm(Legend.LegendForm.SQUARE);
            l.setTypeface(tfLight);
            l.setTextSize(8f);
            l.setTextColor(Color.BLACK);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//- arriba(top)- abajo(bottom) - izquierda(left) - Derecha(right) -- Centrar(center)
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setTypeface(tfLight);
            xAxis.setTextSize(11f);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // The x axis starts at day 1 and its labels print whole day numbers.
            xAxis.setAxisMinimum(1f);

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "" + (int) value;
                }
            });
            // Both Y axes use the same range: 0 up to the highest value across both series plus 5.
            // For example, a peak of 12 gives an axis maximum of 17. This keeps the two lines
            // comparable even though each is bound to a different axis.
            float max = chart.getData().getYMax() + 5;
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(tfLight);
            leftAxis.setAxisMaximum(max);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGranularityEnabled(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setTypeface(tfLight);
            rightAxis.setAxisMaximum(max);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setDrawGridLines(true);
            rightAxis.setGranularityEnabled(false);


            chart.getData().setHighlightEnabled(true);
            // Animacion de linea
            chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

            System.out.println("MAX " + chart.getData().getYMax() + " /// " + max);
            // Forces a redraw after the data and axis settings change.
            chart.invalidate();
        } else {
            // With no data in either month, only the no-flow message is shown and the chart is
            // hidden.
            chart.setVisibility(View.GONE);
            tvNoFlow.setVisibility(View.VISIBLE);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the searchable dialog over the given lists under the tag "Alerta". It is not
     * cancelable, so the dialog itself has to close it.
     */
    public void mostrarModalDialog(ArrayList<AlertamientoBDCDistribuidores> listaBdcDist, ArrayList<String> listaCategoriaDist, Map<String, List<AlertamientoBDCDistribuidores>> hashMap) {

        dialogPersonalizado = new SearchableListDialog(listaBdcDist, listaCategoriaDist, hashMap);
        dialogPersonalizado.setCancelable(false);
        dialogPersonalizado.show(getSupportFragmentManager(), "Alerta");
    }

    /**
     * Shows a non-cancelable information dialog with the tag "Alerta". Respuesta is passed to the
     * dialog unchanged.
     */
    public void mostrarModalDialogInformacionLead(String Titulo, String Mensaje, int Respuesta) {
        dialogoInformacion = new DialogoInformacion(Titulo, Mensaje, Respuesta);
        dialogoInformacion.setCancelable(false);
        dialogoInformacion.show(getSupportFragmentManager(), "Alerta");
    }

    //======= CUSTOM VALORACIONES ==========//

    public void initcustomdialogo(Context context, int Valor) {
        // Creates and shows a non-cancelable progress animation that also ignores touches outside
        // it. The reference is overwritten on each call, so dismissCustomDialogo closes only the
        // latest one.
        progressAnimacion = new CustomProgressAnimacion(context, R.style.customAnimacion, Valor);
        progressAnimacion.setCanceledOnTouchOutside(false);
        progressAnimacion.setCancelable(false);
        progressAnimacion.show();
    }

    /**
     * Both views inflate a new row on every call and ignore convertView. The closed spinner uses
     * rowspinnerdrop and the open list uses adapterglobal, and both read the text from aux by
     * position. Because the anonymous class reads the aux array directly, later changes to that
     * array appear on the next redraw.
     */
    public ArrayAdapter inicializarAdapters(Context context, String[] aux) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.rowspinnerdrop, parent, false);
                TextView label = row.findViewById(R.id.view24);

                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);


                label.setText(aux[position]);

                return row;

            }

        };
        return adaptador;
    }

    /**
     * Same pattern as inicializarAdapters, but the closed spinner and the drop-down list both use
     * the itemperfomancebdc layout.
     */
    public ArrayAdapter inicializarAdaptersFiltroPerformance(Context context, String[] aux) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.itemperfomancebdc, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.itemperfomancebdc, parent, false);
                TextView label = row.findViewById(R.id.view24);

                label.setText(aux[position]);
                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.itemperfomancebdc, parent, false);
                TextView label = row.findViewById(R.id.view24);

                label.setText(aux[position]);

                return row;
            }

        };
        return adaptador;
    }


    /**
     * The closed spinner shows titulo above the selected value using adapterconsultainventario.
     * Drop-down rows show only the value, using adapterglobal.
     */
    public ArrayAdapter inicializarAdaptersIInventario(Context context, String[] aux, String titulo) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterconsultainventario, parent, false);
                TextView label = row.findViewById(R.id.view24);
                TextView tvTitulo = row.findViewById(R.id.tvTitulo);
                tvTitulo.setText(titulo);

                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);
                label.setText(aux[position]);

                return row;
            }

        };
        return adaptador;
    }

    /**
     * Same as the inventory variant, except the title text is painted grey.
     */
    public ArrayAdapter inicializarAdaptersAsignacion(Context context, String[] aux, String titulo) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterconsultainventario, parent, false);
                TextView label = row.findViewById(R.id.view24);
                TextView tvTitulo = row.findViewById(R.id.tvTitulo);
                tvTitulo.setTextColor(Color.parseColor("#a3a3a3"));
                tvTitulo.setText(titulo);

                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);
                label.setText(aux[position]);

                return row;
            }

        };
        return adaptador;
    }

    /**
     * Does nothing when no animation was created or when it is already hidden, so it can be called
     * from any path.
     */
    public void dismissCustomDialogo() {
        if (progressAnimacion != null && progressAnimacion.isShowing()) {
            progressAnimacion.dismiss();
        }
    }


    //------------------------------------//
    //==========Request de datos===========//


    public void CumplimientoTelefonico(final String IdSeguimiento, final String Telefono) {

        // Sends the phone compliance record for a follow-up to write.xml. A successful response is
        // ignored. On failure, CALDEDEXFailedAlert is shown, and its ready callback calls this
        // method again with the same arguments, so the request repeats each time the connection is
        // reported ready.
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow dataRow = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<>();
        datos.add(new XmlRow.Entry("IdSeguimiento", IdSeguimiento));
        datos.add(new XmlRow.Entry("Telefono", Telefono));
        dataRow.setEntry(datos);
        xmlService.initTable("InsertaCumplimientoTelefonico", dataRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
            }

            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onFailedRequest(String failedMessage) {
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        CumplimientoTelefonico(IdSeguimiento, Telefono);
                    }
                });
                failedAlert.generate(GlobalActivity.this);
            }
        });
        xmlService.execute();
        System.out.println("<-- XML Cumplimiento Telefonico -->");
        System.out.println(xmlService.getXml());
    }

    public void requestBtnImprimirProspecto(final String IdProspecto, final String IdValuacion) {
        // A fresh session is read here because HabilitarSeminuevos is sent along with the prospect
        // and valuation ids.
        final DatosDeSesion sesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "write.xml", true);

        XmlRow dataRow = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<>();
        datos.add(new XmlRow.Entry("IdProspecto", IdProspecto));
        // A null valuation id is sent as an empty string so the request entry always has a value.
        datos.add(new XmlRow.Entry("IdValuacion", IdValuacion != null ? IdValuacion : ""));
        datos.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        dataRow.setEntry(datos);
        xmlService.initTable("GenerarPdfCheck", dataRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // The PDF path is read only when both the overall status and the first table's
                // status are "0". The path is the first entry of that table's first row and is
                // relative to the base URL from CALDEDEXConstants.
                if (xmlObject.getStatus().getState().equals("0") && xmlObject.getTables().size() > 0)
                    switch (xmlObject.getTables().get(0).getStatus().getState()) {
                        case "0":
                            String firstUrl = xmlObject.getTables().get(0).getRows().get(0).getEntry().get(0).getValue();
                            firstUrl = CALDEDEXConstants.getInstance().getUrlBase() + firstUrl;

                            String newUrl = null;
                            try {
                                // Builds an online document viewer address that wraps the UTF-8
                                // encoded PDF address. If encoding fails, newUrl stays null and
                                // the toast is not shown.
                                newUrl = "https://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(firstUrl, "UTF-8");
                                Toast.makeText(getApplicationContext(), "Documento generado correctamente", Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // An installed app is asked to open the PDF directly first. Only when
                            // no app handles application/pdf does the code fall back to
                            // CALDEDEXMobileWebView with the viewer address.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(firstUrl), "application/pdf");
                                startActivityForResult(intent, 1);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(GlobalActivity.this, CALDEDEXMobileWebView.class);
                                intent.putExtra("url", newUrl);
                                intent.putExtra("titulo", "prueba");
                                startActivity(intent);
                            }

                            break;
                        // Table status "1" shows the server's own message in a notice dialog.
                        case "1":
                            mostrarCustomDialogo(2, "Aviso", xmlObject.getTables().get(0).getStatus().getMessage());
                            break;
                    }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String failedMessage) {
                if (failedMessage.equals("0")) { //SI HAY ERROR DEL WEBSERVICES SOLO MANDAMOS EL DIALOG DE PRINT GENERAR PDF
                    dismissProgressDialog();
                    mostrarCustomDialogo(2, "Datos del prospecto", "No se puede generar los datos del prospecto");
                } else {
                    // Any failure message other than "0" shows the retry alert. Its ready callback
                    // repeats the whole request with the same ids.
                    CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(failedMessage);
                    failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                        @Override
                        public void onConnectionReady() {
                            requestBtnImprimirProspecto(IdProspecto, IdValuacion);
                        }
                    });
                    failedAlert.generate(GlobalActivity.this);
                }
            }
        });

        // The progress dialog is shown before execute. The success callback and the "0" failure
        // path close it.
        initProgressDialog("Cargando, espere un momento...");
        xmlService.execute();
        System.out.println("<-- XML GenerarDatosValuacion-->");
        System.out.println(xmlService.getXml());
    }


    //--------------------------------//
    //========Funciones de barra========//
    public void barraPersonalizada(String titulo, int content) {
        // Requires the activity theme to provide a support action bar, because every call here
        // dereferences it. It installs the custom title bar with a back arrow tinted by
        // changeDrawableAzul and then calls setContentView, which replaces any earlier content
        // view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Mostrar el ActionBar con una vista personalizada.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //para agregar la vista personalizada (xml)
        getSupportActionBar().setCustomView(R.layout.barrapersonalizada);
        getSupportActionBar().setHomeAsUpIndicator(changeDrawableAzul(R.drawable.ic_back));

        //para inicializar los componentes del BarraPersonalizada
        View viewActionBar = getSupportActionBar().getCustomView();
        //para recuperar el TextView y establecer un titulo
        TextView tvTitle = (TextView) viewActionBar.findViewById(R.id.titulo);
        tvTitle.setText(titulo);
        setContentView(content);
    }

    /**
     * Same as barraPersonalizada, but uses the barratexto layout and also fills its menu text view
     * with texto.
     */
    public void barraPersonalizadaTexto(String titulo, int content, String texto) {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Mostrar el ActionBar con una vista personalizada.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //para agregar la vista personalizada (xml)
        getSupportActionBar().setCustomView(R.layout.barratexto);
        getSupportActionBar().setHomeAsUpIndicator(changeDrawableAzul(R.drawable.ic_back));
        //para inicializar los componentes del BarraPersonalizada
        View viewActionBar = getSupportActionBar().getCustomView();
        //para recuperar el TextView y establecer un titulo
        TextView tvTitle = (TextView) viewActionBar.findViewById(R.id.titulo);
        TextView tvMenu = (TextView) viewActionBar.findViewById(R.id.menu);
        tvTitle.setText(titulo);
        tvMenu.setText(texto);
        setContentView(content);
    }

    public boolean procesarBanderas(String Proceso, String Variable) {
        boolean valorBandera = false;
        // Looks up a configuration row by process and variable; for example, "A" and "B" give the
        // filter Proceso='A' AND Variable='B'. The result is true only when Valor is exactly "1".
        // A missing or empty row gives false.
        final Configuracion bandera = getConfiguracion("Proceso='" + Proceso + "' AND Variable='" + Variable + "'");
        if (bandera != null && !bandera.isEmpty())
            valorBandera = bandera.getValue("Valor").equals("1");
        // bandera is closed only when a configuration was found.
        if (bandera != null)
            bandera.close();
        return valorBandera;
    }

    /**
     * Builds a per-day code from session and device data and returns its MD5 digest as 32
     * lowercase hex characters. It returns an empty string if anything throws.
     */
    public String getPassword(DatosDeSesion sesion) {
        String passwordToHash = "";
        String userPassword = "";
        try {
            String md5 = "MD5";

            String HEXADECIMAL[] = {
                    "0", "1", "2", "3", "4", "5", "6", "7", "8",
                    "9", "a", "b", "c", "d", "e", "f"
            };

            // The date parts come from the America/Mexico_City time zone, so the result changes at
            // midnight in that zone, whatever the device's own zone is.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));

            // The dot-separated input is a fixed prefix, then IdMarca, eMail, Licencia only when
            // present, the custom device id, the year, the month from 1 to 12 and the day of the
            // month. The day has no trailing dot.
            passwordToHash = "caldedex." + "MX" + "00000001." + sesion.getValue("IdMarca") + ".";
            passwordToHash = passwordToHash + sesion.getValue("eMail") + ".";
            if (sesion.getValue("Licencia") != null)
                passwordToHash = passwordToHash + sesion.getValue("Licencia") + ".";

            passwordToHash = passwordToHash + getCustomDeviceId() + ".";
            passwordToHash = passwordToHash + cal.get(Calendar.YEAR) + ".";
            passwordToHash = passwordToHash + (cal.get(Calendar.MONTH) + 1) + ".";
            passwordToHash = passwordToHash + cal.get(Calendar.DAY_OF_MONTH);


            // The string is encoded with the platform default charset before hashing, so non-ASCII
            // characters in the email depend on that charset.
            byte[] bytes = MessageDigest.getInstance(md5).digest(passwordToHash.getBytes());
            StringBuilder hex = new StringBuilder(bytes.length * 2);

            // Each byte gives two hex digits, high nibble first. Masking after the byte is
            // promoted to int keeps a negative byte such as -1 (0xFF) mapped to "ff" instead of
            // producing a negative index.
            for (byte h : bytes) {
                hex.append(HEXADECIMAL[(h & 0xF0) >> 4]);
                hex.append(HEXADECIMAL[h & 0x0F]);
            }
            userPassword = hex.toString();
        } catch (Exception nsae) {
            System.out.println("getMD5HashCode: " + nsae.toString());
        }

        return userPassword;

    }

    /**
     * Collapses the screen layout size into three values. Undefined and large both give LARGE,
     * xlarge gives XLARGE, and small or normal gives NORMAL.
     */
    public int checkScreenSize() {
        int screenSize;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = Configuration.SCREENLAYOUT_SIZE_LARGE;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = Configuration.SCREENLAYOUT_SIZE_XLARGE;
                break;
            default:
                screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;
                break;
        }

        return screenSize;
    }

    //--------------------------------//
    //=====SPINNERS CON 2 TEXT=========//
    public ArrayAdapter inicializarAdapterNew(Context context, String[] aux, String titulo, boolean requerido) {

        // The closed spinner uses adapterventas, with a CALDEDEXTextView title marked required or
        // not. Drop-down rows use adapterglobal with only the value.
        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterventas, parent, false);

                TextView label = row.findViewById(R.id.view24);
                CALDEDEXTextView tvTitulo = row.findViewById(R.id.tvTitulo);
                tvTitulo.setText(titulo);
                tvTitulo.setRequired(requerido);


                // Required fields show the value in light_black. Optional fields use the
                // not_required colour, so the two kinds can be told apart.
                label.setTextColor(requerido ? getResources().getColor(R.color.light_black) : getResources().getColor(R.color.not_required));
                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);


                label.setText(aux[position]);

                return row;

            }

        };
        return adaptador;
    }

    /**
     * Finds the tvTitulo view currently inside the spinner. This is the title inflated by the
     * adapters above, so it is null until a row has been drawn.
     */
    @SuppressWarnings("unused")
    public TextView getRecyclableTextView(final Spinner root) {
        return (TextView) root.findViewById(R.id.tvTitulo);
    }

    /**
     * Appends a centred header-style cell with no vertical padding to the row and returns it.
     */
    public CALDEDEXTableHeaderTextView initTableRowDemoTitle(TableRow fila, String text) {
        CALDEDEXTableHeaderTextView textView = new CALDEDEXTableHeaderTextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 0, 10, 0);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);
        return textView;
    }

    //Check
    public void requestCamposInicialesValuador() {
        // Asks read.xml whether the user is a valuator and whether the mechanical and legal
        // checklists apply. The response sets the two fields and saves them in preferences.
        // Failures are ignored, so the fields keep their previous values.
        final DatosDeSesion sesion = getDatosDeSession();
        XMLService xmlService = initXMLService(this, "read.xml", true);

        XmlRow dataRow = new XmlRow();
        ArrayList<XmlRow.Entry> datos = new ArrayList<>();
        datos.add(new XmlRow.Entry("IdUsuario", sesion.getValue("IdUsuario")));
        datos.add(new XmlRow.Entry("HabilitarSeminuevos", sesion.getValue("HabilitarSeminuevos")));
        dataRow.setEntry(datos);
        xmlService.initTable("esvaluador", dataRow);

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        // The table is matched by name, so its position within the response does
                        // not matter.
                        if ("esvaluador".equals(xmlObject.getTables().get(i).getName())) {
                            //Checks
                            if (xmlObject.getTables().get(i).getRows().size() > 0) {
                                // Entry 0 of the first row is the mechanical flag and entry 1 is
                                // the legal flag. Each is true only when its value is "1", so null
                                // or any other text gives false. The row must contain at least two
                                // entries.
                                checkListMecanico = xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                                checkListLegal = xmlObject.getTables().get(i).getRows().get(0).getEntry().get(1).getValue() != null && xmlObject.getTables().get(i).getRows().get(0).getEntry().get(1).getValue().equals("1");
                                editorChecks.putBoolean("mecanico", checkListMecanico);
                                editorChecks.putBoolean("legal", checkListLegal);
                                // apply updates the in-memory preferences at once and writes them
                                // to disk in the background.
                                editorChecks.apply();


                            }
                        }
                    }
                }

            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String failedMessage) {

            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML Contadores -->");
        Log.i(TAG, xmlService.getXml());
    }

    /**
     * Wraps the item title in a span that uses fonts/sans.ttf across its whole length. The font
     * file is loaded from assets on every call.
     */
    public void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sans.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Applies the font to every item of the menu and to the items of their direct submenus. Menus
     * nested deeper than that are left unchanged.
     */
    public void cambio(SubMenu m) {
        MenuItem mi;
        SubMenu sub;
        for (int i = 0; i < m.size(); i++) {
            mi = m.getItem(i);

            //para apply a sub menu
            if (mi.hasSubMenu()) {
                sub = mi.getSubMenu();
                for (int j = 0; j < sub.size(); j++) {
                    MenuItem subMenuItem = sub.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }

            }

            //apply to menu item item on first level
            applyFontToMenuItem(mi);

        }
    }


    /**
     * Appends a centred 16sp cell in the given text colour, with padding 10 by 15 pixels, and
     * returns it.
     */
    public CALDEDEXTableRowTextView initTableRowS(TableRow fila, String text, int color) {
        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(16f);
        textView.setPadding(10, 15, 10, 15);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);
        return textView;
    }

    /**
     * Appends a cell in the title colour that opens the attempt history for idSeguimiento when
     * tapped. The colour argument is not applied.
     */
    public CALDEDEXTableRowTextView initTableRowSIntentos(TableRow fila, final String texto, int color, final String idSeguimiento) {
        CALDEDEXTableRowTextView textView = new CALDEDEXTableRowTextView(this);
        textView.setText(texto);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.tittleBackgroundDefault));
        textView.setTextSize(16f);
        textView.setPadding(10, 15, 10, 15);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a cell with non-empty text reacts to taps. It sends NativeViewActivity a
                // serializable map holding IdSeguimiento and the method name
                // openHistorialIntentos, with request code 1.
                if (texto != null && !texto.isEmpty()) {
                    Map<String, Object> arguments = new HashMap<>();
                    arguments.put("IdSeguimiento", idSeguimiento);
                    Intent i = new Intent(GlobalActivity.this, NativeViewActivity.class);
                    i.putExtra("arguments", (Serializable) arguments);
                    i.putExtra("methods", "openHistorialIntentos");
                    startActivityForResult(i, 1);
                }
            }
        });
        fila.addView(textView);
        return textView;
    }

    /**
     * Clears any earlier filter before tinting, so repeated calls leave only the title colour
     * applied.
     */
    public void changeColorDrawable(ImageView icon) {
        icon.clearColorFilter();
        icon.setColorFilter(getResources().getColor(R.color.tittleBackgroundDefault));
    }

    public void changeColorDrawableGreen(ImageView icon) {
        icon.clearColorFilter();
        icon.setColorFilter(getResources().getColor(R.color.labelnuevoverde));
    }

    /**
     * Loads the drawable and tints it with SRC_ATOP. This keeps the icon's shape and alpha but
     * paints every visible pixel in the title colour.
     */
    public Drawable changeDrawableAzul(int img) {
        Drawable btn = getResources().getDrawable(img);
        int color = getResources().getColor(R.color.tittleBackgroundDefault);
        btn.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return btn;
    }

    public Drawable changeDrawableGreen(int img) {
        Drawable btn = getResources().getDrawable(img);
        int color = getResources().getColor(R.color.labelnuevoverde);
        btn.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return btn;
    }

    /**
     * Formats a phone number for the agenda by keeping its rightmost digits and adding a country
     * prefix chosen from IdPais. When IdPais is not MX, the untrimmed input must have at least
     * three characters, because the prefix checks take substrings of lengths 2 and 3.
     */
    public String SubStringRightAux(String numero) {

        // Nine digits are kept for PY and ten for every other country.
        int tam = sesion.getValue("IdPais").equals("PY") ? 9 : 10;
        String number = numero.trim();
        // The length is taken from the trimmed value, so the substring window matches it.
        int totalLength = number.length();
        // For example, "+525512345678" with tam 10 keeps "5512345678". A value shorter than tam
        // falls back to the original untrimmed input.
        if (tam <= totalLength) {
            number = number.substring(totalLength - tam, totalLength);
        } else {
            number = numero;
        }

        boolean isMexico = false;
        // Outside MX, a number that starts with 55, 722, 777, +52 or 52 is treated as Mexican.
        // Inside MX the flag stays false, so the MX branch below adds +52.
        if (!sesion.getValue("IdPais").equals("MX"))
            isMexico = numero.substring(0, 2).equals("55") ||
                    numero.substring(0, 3).equals("722") ||
                    numero.substring(0, 3).equals("777") ||
                    numero.substring(0, 3).equals("+52") ||
                    numero.substring(0, 2).equals("52");

        // Numbers detected as Mexican get +521 in front of the kept digits; for example,
        // "5512345678" becomes "+5215512345678".
        if (isMexico) {
            number = "+521" + number;
        }

        // En Ecuador los números no mexicanos se conservan completos
        if (sesion.getValue("IdPais").equals("EC") && !isMexico)
            number = numero;

        // Remaining numbers get their country prefix; for example, PE with "987654321" is shorter
        // than 10, stays whole and becomes "+51987654321". Countries with no branch here return
        // the digits without a prefix.
        if (sesion.getValue("IdPais").equals("PY") && isMexico == false) {
            number = "+595" + number;
        }
        if (sesion.getValue("IdPais").equals("MX") && isMexico == false) {
            number = "+52" + number;
        }
        if (sesion.getValue("IdPais").equals("PE") && isMexico == false) {
            number = "+51" + number;
        }
        if (sesion.getValue("IdPais").equals("CO") && isMexico == false) {
            number = "+57" + number;
        }


        return number;
    }


    //WhatsApp Agenda
    public long getContactIDAux(String nombre, String toNumber) {

        // Returns -1 when no agenda contact matches the number and -3 when at least one does. In
        // the -3 case moreNumbers also runs and sets isDialog. Any exception during the lookup is
        // logged and leaves -1.
        ContentResolver cr = getContentResolver();
        long contactId = -1;
        Cursor cursor = null;
        listContact = new ArrayList<>();
        try {

            Uri phonesUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
            // The lookup uses the last 10 digits of the number (9 in PY). The same digits are used
            // as the filter path and as the LIKE pattern, so formatting differences in the stored
            // number do not prevent a match.
            Uri uri = Uri.withAppendedPath(phonesUri, Uri.encode(SubStringRightInicial(toNumber, 10).trim()));

            String[] projection = new String[]{
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            };


            String selection = ContactsContract.PhoneLookup.NUMBER + " " + "LIKE ?";

            cursor = cr.query(uri, projection, selection, new String[]{"%" + SubStringRightInicial(toNumber, 10).trim() + "%"}, null);

            while (cursor.moveToNext()) {
                listContact.add(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
            }

            if (listContact.size() > 0) {
                // Triple spaces in the name become single spaces before comparison.
                // isContainsNumero later also collapses double spaces.
                String name = nombre.replace("   ", " ");
                moreNumbers(listContact, name);
                contactId = -3;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "NUMERO EXCEPTION " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactId;
    }

    public void mostrarSnackBarWhatsApp() {
        // Shows a long snackbar whose DESCARGAR action opens the WhatsApp store page through a
        // market intent. The text colour is forced to white.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Aplicación no encontrada!", Snackbar.LENGTH_LONG)
                .setAction("DESCARGAR", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("market://details?id=com.whatsapp");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }


    //NumerosAgenda
    //Agregar
    public void WritePhoneContact(String displayName, ArrayList<Tel> telefonosContacto, boolean status) {
        ArrayList<String> numberContact = new ArrayList<>();
        // Stores the phones and the status flag for the update methods, then looks up the contact
        // by the number in whats.
        numerosWhatsApp = telefonosContacto;
        isNotificationWhats = status;
        long Id = getContactIDAux(displayName.trim(), whats.trim());
        // A new contact is created only when no match was found. If one exists (-3), nothing is
        // written here, and moreNumbers has already decided whether to warn.
        if (Id == -1) {
            RegistrarContactoNuevoAgenda(displayName, telefonosContacto, status);
        }

        // WhatsApp opens directly only when the status is false and the lookup raised no warning
        // dialog.
        if (status == false && isDialog == false) {
            //SE ABRE DIRECTO WHATSAPP
            enlazarWhatsApp();
        }
    }

    //Agregar contacto nuevo
    private void RegistrarContactoNuevoAgenda(String sdiscovery, ArrayList<Tel> telefonosContacto, boolean SON_TODOS_NUMEROS) {
        ArrayList<ContentProviderOperation> contentproviderOperations = new ArrayList<>();
        // The list is still empty, so this is 0: the index of the RawContacts insert added next.
        // Every back reference below links the name and phone rows to that new raw contact.
        int rawContactID = contentproviderOperations.size();
        ContentResolver contentResolver = getContentResolver();
        ArrayList<String> listNumbers = new ArrayList<>();

        // Inserting with a null account type and name creates a contact that is stored only on the
        // device.
        contentproviderOperations.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI)
                .withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());


        // StructuredName
        contentproviderOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, sdiscovery)
                .build());


        // Only numbers labelled "Movil" that are not blank are saved. Each is passed through
        // numeroconLada and then SubStringRightAux, and stored as a mobile phone type.
        for (int i = 0; i < telefonosContacto.size(); i++) {
            if (telefonosContacto.get(i).getEtiqueta().equals("Movil") && telefonosContacto.get(i).getNumero() != null && !telefonosContacto.get(i).getNumero().trim().isEmpty()) {

                // Movil
                listNumbers.add(telefonosContacto.get(i).getNumero());
                contentproviderOperations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER
                                , SubStringRightAux(numeroconLada(sesion.getValue("IdPais"), telefonosContacto.get(i).getNumero())))
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
        }

        try {
            // The batch runs only when at least one mobile number was collected. Without one,
            // nothing is written, not even the name. When SON_TODOS_NUMEROS is true, a success
            // dialog follows.
            if (listNumbers.size() > 0) {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, contentproviderOperations);
                if (SON_TODOS_NUMEROS) {
                    mostrarCustomDialogo(2, "WhatsApp", "Contacto guardado con éxito");
                }
            }
        } catch (RemoteException | OperationApplicationException remoteException) {
        }
    }

    //Actualizar el contacto
    public void updateContact(String nombre, ArrayList<Tel> numeros, boolean SON_TODOS_NUMEROS) {

        // Deletes every contact whose display name appears in listContact, then recreates it with
        // the new name and numbers. After that, WhatsApp opens through the two-second delayed path
        // when the status flag is false.
        for (int i = 0; i < listContact.size(); i++) {
            delete(this, listContact.get(i));
        }
        RegistrarContactoNuevoAgenda(nombre, numeros, SON_TODOS_NUMEROS);
        if (isNotificationWhats == false) {
            //SE ABRE DIRECTO WHATSAPP
            enlazarWhatsApp();
        }
    }

    //Sobre escribir el contacto
    public void updateContact2(String nombre, ArrayList<Tel> numeros, boolean SON_TODOS_NUMEROS) {

        // Same rewrite as updateContact, but WhatsApp is launched immediately, without the
        // countdown and progress dialog.
        for (int i = 0; i < listContact.size(); i++) {
            delete(this, listContact.get(i));
        }

        RegistrarContactoNuevoAgenda(nombre, numeros, SON_TODOS_NUMEROS);
        if (isNotificationWhats == false) {
            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            boolean isWhatsappInstalled = whatsappInstalledOrNot(CALDEDEXConstants.packageWhatsApp);
            if (isWhatsappInstalled == true) {
                try {
                    // The chat opens with the number stored in whats. If no activity resolves the
                    // intent, nothing opens and no message is shown.
                    String url = "https://api.whatsapp.com/send?phone=" + whats;
                    i.setData(Uri.parse(url));
                    i.setPackage(CALDEDEXConstants.packageWhatsApp);
                    if (i.resolveActivity(packageManager) != null) {
                        startActivityForResult(i, 2);
                    }
                } catch (ActivityNotFoundException ex) {
                    mostrarSnackBarWhatsApp();
                }

            } else {
                mostrarSnackBarWhatsApp();
            }

        }


    }

    //Abrir WhatsApp
    public void enlazarWhatsApp() {

        // Runs for two seconds and ticks every 500 ms. Each tick calls initProgressDialog again,
        // then onFinish closes it and launches WhatsApp, or shows the download snackbar when the
        // package is missing.
        CountDownTimer countDownTimer = new CountDownTimer(2000, 500) {
            public void onTick(long millisUntilFinished) {
                initProgressDialog("Espere un momento ....");
            }

            public void onFinish() {
                dismissProgressDialog();
                PackageManager packageManager = getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                boolean isWhatsappInstalled = whatsappInstalledOrNot(CALDEDEXConstants.packageWhatsApp);
                if (isWhatsappInstalled) {
                    try {
                        String url = "https://api.whatsapp.com/send?phone=" + whats;
                        i.setData(Uri.parse(url));
                        i.setPackage(CALDEDEXConstants.packageWhatsApp);
                        if (i.resolveActivity(packageManager) != null) {
                            startActivityForResult(i, 2);
                        }
                    } catch (ActivityNotFoundException ex) {
                        mostrarSnackBarWhatsApp();
                    }

                } else {
                    mostrarSnackBarWhatsApp();
                }
            }
        }.start();
    }

    //Borrar Agenda
    private boolean delete(Context ctx, String number) {
        // Finds data rows whose display name equals the given text and deletes their raw contacts.
        // The result reflects the last applyBatch call and is false when no row matched.
        Cursor contactLookup = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?",
                new String[]{number}, null);

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        boolean value = false;
        if (contactLookup.moveToFirst()) {
            do {
                long identifier = contactLookup.getLong(contactLookup.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, identifier)).build());
                try {
                    ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    value = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    value = false;
                }

            } while (contactLookup.moveToNext());
        }
        contactLookup.close();

        return value;
    }

    //Funcion para validar números
    private void moreNumbers(ArrayList<String> listNumbers, String nombre) {

        // Duplicates are removed through a HashSet, which does not keep the original order. The
        // list that was passed in is rewritten in place.
        HashSet hs = new HashSet();
        hs.addAll(listNumbers);
        listNumbers.clear();
        listNumbers.addAll(hs);
        Iterator itr = listNumbers.iterator();
        String nombres = "";
        while (itr.hasNext()) {
            // Builds one upper-cased name per line. This text fills the warning message.
            nombres += itr.next().toString().trim().toUpperCase() + "\n";
        }


        //Comparar los números si ya están guardados en la agenda
        if (isContainsNumero(listNumbers, nombre) == false) {
            mostrarCustomDialogo(12, "Aviso", getString(R.string.label_whatsAppCaso2, nombres));
            isDialog = true;
        } else {
            isDialog = false;
        }
    }

    //Comparar si esta el nombre en la lista
    private boolean isContainsNumero(ArrayList<String> listNumeros, String nombre) {
        // Returns true only when every listed name equals nombre after trimming and upper-casing,
        // with double spaces in nombre collapsed. For example, ["ana lopez "] against "Ana  Lopez"
        // compares "ANA LOPEZ" with "ANA LOPEZ" and returns true. An empty list also returns true.
        boolean NOMBRE = false;

        String name = nombre.trim().toUpperCase().replace("  ", " ");
        ArrayList<String> nombres = new ArrayList<>();
        for (int i = 0; i < listNumeros.size(); i++) {
            if (listNumeros.get(i).trim().toUpperCase().equals(name) == false)
                nombres.add(listNumeros.get(i));
        }
        if (nombres.size() > 0) {
            NOMBRE = false;
        } else {
            NOMBRE = true;
        }


        return NOMBRE;
    }

    //Substring el Telefono hasta 10 dígitos
    public String SubStringRightInicial(String numero, int tam) {

        // Keeps the rightmost tam characters without trimming, with tam forced to 9 for PY. For
        // example, "+525512345678" with 10 gives "5512345678", and a shorter input is returned
        // unchanged.
        if (sesion.getValue("IdPais").equals("PY")) {
            tam = 9;
        }
        String number = numero;
        int totalLength = numero.length();
        if (tam <= totalLength) {
            number = number.substring(totalLength - tam, totalLength);
        } else {
            number = numero;
        }

        return number;
    }

    /**
     * Appends a centred header-style cell with padding 10 by 15 pixels, used for the follow-up
     * history headers.
     */
    public CALDEDEXTableHeaderTextView initTableRowBoldHistorial(TableRow fila, String text) {
        CALDEDEXTableHeaderTextView textView = new CALDEDEXTableHeaderTextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 15, 10, 15);
        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        fila.addView(textView);

        return textView;
    }

    /**
     * Builds the history header row. Without ban it has 9 columns. With ban it has 11, because an
     * attempts column is inserted after the success column and a role column is added at the end.
     */
    public TableRow cabeceraHistorialSeguimientos(boolean ban) {
        TableRow current_row;
        current_row = new TableRow(this);
        initTableRowBoldHistorial(current_row, getString(R.string.cumpmin));
        initTableRowBoldHistorial(current_row, getString(R.string.exitosa));
        if (ban)
            initTableRowBoldHistorial(current_row, getString(R.string.labelIntentos));

        initTableRowBoldHistorial(current_row, getString(R.string.fecha));
        initTableRowBoldHistorial(current_row, getString(R.string.actdet));
        initTableRowBoldHistorial(current_row, getString(R.string.status));
        initTableRowBoldHistorial(current_row, getString(R.string.obs));
        initTableRowBoldHistorial(current_row, getString(R.string.fecha_cump));
        initTableRowBoldHistorial(current_row, getString(R.string.obscump));
        initTableRowBoldHistorial(current_row, getString(R.string.Ejecutivo));
        if (ban) initTableRowBoldHistorial(current_row, getString(R.string.labelRol));
        return current_row;
    }

    /**
     * True only for CO, EC and PE; every other code gives false. A null country would throw when
     * the switch evaluates the string.
     */
    public boolean validaciontipoDocPais(String pais) {
        boolean validado = true;
        switch (pais) {
            case "CO": //COLOMBIA
            case "EC": //ECUADOR
            case "PE": //PERÚ
                validado = true;
                break;
            default:
                validado = false;
                break;
        }
        return validado;
    }

    /**
     * Returns the last value set by requestCorreoHabilitado, which is false until its response
     * arrives.
     */
    public boolean isCorreoHabilitado() {
        return isCorreo;
    }

    /**
     * Reads the CorreoHabilitado table and sets isCorreo when its first entry is "1". Failures are
     * ignored, so the previous value remains.
     */
    public void requestCorreoHabilitado() {
        XMLService xmlService = initXMLService(this, "read.xml", true);
        xmlService.initTable("CorreoHabilitado");

        xmlService.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                if (xmlObject.getTables().size() > 0) {
                    for (int i = 0; i < xmlObject.getTables().size(); i++) {
                        if ("CorreoHabilitado".equals(xmlObject.getTables().get(i).getName())) {  //correo habilitado
                            if (xmlObject.getTables().get(i).getRows().size() > 0) {
                                isCorreo = xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue() != null && xmlObject.getTables().get(i).getRows().get(0).getEntry().get(0).getValue().equals("1");
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onFailedRequest(String failedMessage) {

            }
        });
        xmlService.execute();
        Log.i(TAG, "<-- XML CorreoHabilitado -->");
        Log.i(TAG, xmlService.getXml());
    }

    // Shows a dialog if the device is in Power Save Mode
    public void showDialogPowerSaveMode() {
        // The dialog appears only in power-save mode. Its Ajustes button opens system settings
        // with request code 166, so onActivityResult can tell when the user comes back from there.
        if (isPowerSaveMode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("¡Atención!");
            builder.setMessage("Tu dispositivo está actualmente en modo de ahorro de energía. \n\nPara continuar con la detección de ubicación, desactiva el ahorro de energía en Ajustes -> Batería");
            builder.setPositiveButton("Ajustes", (dialog, which) -> {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 166);
            });
            builder.setNegativeButton("Cerrar", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // Method to check if the device is in Power Save Mode
    public boolean isPowerSaveMode() {
        // Huawei devices are checked through their own system setting first. All other
        // manufacturers use PowerManager directly.
        final Context context = getApplicationContext();
        boolean isPowerSaveMode =
                Build.MANUFACTURER.equalsIgnoreCase("Huawei")
                        ? isPowerSaveModeHuawei(context)
                        : isPowerSaveModeAndroid(context);

        return isPowerSaveMode;
    }

    private boolean isPowerSaveModeAndroid(final Context context) {
        boolean isPowerSaveMode = false;
        try {
            // PowerManager.isPowerSaveMode exists only from Lollipop, so older versions always
            // report false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return isPowerSaveMode;

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null)
                isPowerSaveMode = pm.isPowerSaveMode();
        } catch (final Exception ignored) {
        }
        return isPowerSaveMode;
    }

    private boolean isPowerSaveModeHuawei(final Context context) {
        boolean isPowerSaveMode = false;
        try {
            // The setting value 4 is read as power-save mode. When the setting does not exist, the
            // standard PowerManager check is used instead.
            int batterySave = Settings.System.getInt(context.getContentResolver(), "SmartModeStatus");
            isPowerSaveMode = (batterySave == 4);
        } catch (Settings.SettingNotFoundException e) {
            isPowerSaveMode = isPowerSaveModeAndroid(context);
        }
        return isPowerSaveMode;
    }

    public void showDialogLocation(Context ctx) {
        // Uses the framework AlertDialog with the given context. Configuración opens this app's
        // details page with request code 167, and Cancelar simply closes the dialog.
        new android.app.AlertDialog.Builder(ctx)
                .setTitle("Permiso de ubicación necesario")
                .setMessage("La aplicación necesita acceso a tu ubicación precisa para funcionar correctamente.")
                .setPositiveButton("Configuración", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 167);
                })
                .setNegativeButton("Cancelar", null)
                .setCancelable(false)
                .show();
    }

    /**
     * Rejects an entire inserted chunk if any character in it is not a letter or digit; for
     * example, pasting "AB-12" inserts nothing. Returning null keeps the input as typed.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Checks the document number against the rules for its type, updates the input type and
     * filters of the edit field, and shows or hides the specific error label. It returns whether
     * the number passed, and tvError reflects the same result.
     */
    public boolean errorDocument(String tipoDoc, EditText edtNoDocumento, TextView tvErrorTipoDocumento, CALDEDEXTextView tvError) {
        boolean validado = true;
        if (tipoDoc.trim().toUpperCase().equals("DNI")) {
            edtNoDocumento.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setFilters replaces every filter already on the field. Here input is capped at 8
            // characters and limited to letters and digits. Existing longer text is kept, which is
            // why its length is checked just below.
            edtNoDocumento.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), filter});
            if (edtNoDocumento.getText().toString().trim().length() != 8) {
                tvErrorTipoDocumento.setText(getString(R.string.labelTipoDocumentoE01, 8));
                tvErrorTipoDocumento.setVisibility(View.VISIBLE);
                validado = false;
            } else {
                // isNumeric returns true when the text has a character other than 0–9. So this
                // branch hides the error only for text made entirely of digits, and anything else
                // shows the numeric-format message.
                if (!isNumeric(edtNoDocumento.getText().toString().trim())) {
                    tvErrorTipoDocumento.setVisibility(View.GONE);
                } else {
                    tvErrorTipoDocumento.setText(getString(R.string.labelTipoDocumentoE02));
                    tvErrorTipoDocumento.setVisibility(View.VISIBLE);
                    validado = false;
                }
            }
        } else if (tipoDoc.trim().toUpperCase().equals("RUC")) {
            edtNoDocumento.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A RUC follows the same rules as a DNI with length 11: the field is capped at 11
            // characters and must contain exactly 11 digits.
            edtNoDocumento.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), filter});
            if (edtNoDocumento.getText().toString().trim().length() != 11) {
                tvErrorTipoDocumento.setText(getString(R.string.labelTipoDocumentoE01, 11));
                tvErrorTipoDocumento.setVisibility(View.VISIBLE);
                validado = false;
            } else {
                if (!isNumeric(edtNoDocumento.getText().toString().trim())) {
                    tvErrorTipoDocumento.setVisibility(View.GONE);
                } else {
                    tvErrorTipoDocumento.setText(getString(R.string.labelTipoDocumentoE02));
                    tvErrorTipoDocumento.setVisibility(View.VISIBLE);
                    validado = false;
                }
            }
        } else {
            edtNoDocumento.setInputType(InputType.TYPE_CLASS_TEXT);
            // Other document types accept letters and digits up to 20 characters in CO and 11
            // elsewhere.
            edtNoDocumento.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sesion.getValue("IdPais").equals("CO") ? 20 : 11), filter});
            // In PE the length must be between 6 and 11 inclusive. Other countries only get the
            // character cap, with no length check.
            if (sesion.getValue("IdPais").equals("PE")) {
                if (edtNoDocumento.getText().toString().trim().length() < 6 || edtNoDocumento.getText().toString().trim().length() > 11) {
                    tvErrorTipoDocumento.setText(getString(R.string.labelTipoDocumentoE03));
                    tvErrorTipoDocumento.setVisibility(View.VISIBLE);
                    validado = false;
                }else{
                    tvErrorTipoDocumento.setVisibility(View.GONE);
                }
            }else{
                tvErrorTipoDocumento.setVisibility(View.GONE);
            }
        }

        // The shared error view tracks the overall result, so it is cleared whenever every rule
        // passes.
        tvError.showError(!validado);


        return validado;
    }

    /**
     * Returns true when the string contains any character other than 0–9. An empty string returns
     * false.
     */
    private static boolean isNumeric(String cadena) {
        return !cadena.matches("[0-9]*");
    }

    /**
     * When active is false, any entry containing "Valuación" is painted grey and all others black,
     * in both the closed view and the drop-down list.
     */
    public ArrayAdapter inicializarAdaptersCaptura(Context context, String[] aux, boolean active) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.rowspinnerdrop, parent, false);
                TextView label = row.findViewById(R.id.view24);
                label.setText(aux[position]);
                if (!active && aux[position].contains("Valuación")) {
                    label.setTextColor(Color.GRAY);
                } else {
                    label.setTextColor(Color.BLACK);
                }

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);
                label.setText(aux[position]);
                if (!active && aux[position].contains("Valuación")) {
                    label.setTextColor(Color.GRAY);
                } else {
                    label.setTextColor(Color.BLACK);
                }
                return row;

            }

        };
        return adaptador;
    }

    /**
     * Position 0 has no distributor and keeps the layout's default colour. Position n reads
     * pdvs.get(n - 1), so pdvs must hold at least aux.length - 1 entries. A distributor whose
     * valuation is "0" is shown in grey.
     */
    public ArrayAdapter inicializarAdaptersActiveInactive(Context context, String[] aux, List<Distribuidor> pdvs) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.rowspinnerdrop, parent, false);
                TextView label = row.findViewById(R.id.view24);

                if (position > 0) {
                    Distribuidor pdv = pdvs.get(position - 1);
                    if (pdv.getValuacion() != null && pdv.getValuacion().equals("0")) {
                        label.setTextColor(Color.GRAY);
                    } else {
                        label.setTextColor(Color.BLACK);
                    }
                }
                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);
                TextView label = row.findViewById(R.id.view24);
                if (position > 0) {
                    Distribuidor pdv = pdvs.get(position - 1);
                    if (pdv.getValuacion() != null && pdv.getValuacion().equals("0")) {
                        label.setTextColor(Color.GRAY);
                    } else {
                        label.setTextColor(Color.BLACK);
                    }
                }

                label.setText(aux[position]);

                return row;

            }

        };
        return adaptador;
    }

    /**
     * Same colouring as inicializarAdaptersActiveInactive, with titulo shown above the closed
     * value using the adapterconsultainventario layout.
     */
    public ArrayAdapter inicializarAdaptersActiveInactiveS(Context context, String[] aux, String titulo, List<Distribuidor> pdvs) {

        ArrayAdapter adaptador = new ArrayAdapter<String>(context, R.layout.adapterglobal, aux) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterconsultainventario, parent, false);
                TextView label = row.findViewById(R.id.view24);
                TextView tvTitulo = row.findViewById(R.id.tvTitulo);
                tvTitulo.setText(titulo);
                if (position > 0) {
                    Distribuidor pdv = pdvs.get(position - 1);
                    System.out.println("aaa " + pdv.getValuacion());
                    if (pdv.getValuacion() != null && pdv.getValuacion().equals("0")) {
                        label.setTextColor(Color.GRAY);
                    } else {
                        label.setTextColor(Color.BLACK);
                    }
                }
                label.setText(aux[position]);

                return row;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View row = inflater.inflate(R.layout.adapterglobal, parent, false);

                TextView label = row.findViewById(R.id.view24);

                if (position > 0) {
                    Distribuidor pdv = pdvs.get(position - 1);
                    if (pdv.getValuacion() != null && pdv.getValuacion().equals("0")) {
                        label.setTextColor(Color.GRAY);
                    } else {
                        label.setTextColor(Color.BLACK);
                    }
                }

                label.setText(aux[position]);

                return row;

            }

        };
        return adaptador;
    }

    /**
     * Returns a row background colour and sets colorText as a side effect. An empty bandera counts
     * as 0, and a non-numeric one throws NumberFormatException.
     */
    public int isBackground(String bandera, String estatus, int position) {
        int contador = bandera.isEmpty() ? 0 : Integer.parseInt(bandera);
        int isValue = 0;
            // For estatus "NO" with a counter, 0 or less gives green, 1 gives yellow and 2 or more
            // gives red, with white text. For example, bandera "3" and estatus "no" give red.
            if (estatus.toUpperCase().trim().equals("NO") && !bandera.isEmpty()) {
                //ACTIVO (ROJO, AMARILLO, VERDE)
                if (contador <= 0)
                    isValue = getResources().getColor(R.color.labelgreen);
                else if (contador == 1)
                    isValue = getResources().getColor(R.color.labelyellow);
                else
                    isValue = getResources().getColor(R.color.labelred);

                colorText = getResources().getColor(R.color.white);

            } else {
                //INACTIVO (GRIS)
                isValue = position % 2 != 0 ? getResources().getColor(R.color.row) : 0;
                colorText = getResources().getColor(R.color.light_black);
            }

        return isValue;
    }

}
