/*
 * Base activity that gives its subclasses shared access to the local SQLite store, the server
 * request machinery, common dialogs and number formatting. Server responses come in through
 * saveXML, which walks each XMLServiceTable, picks a save method by the table's name and upserts
 * its rows into an entity wrapper built on getDatabase(). The get methods read those same entities
 * back with a raw SQL condition. Before a request is built, initRequestManager or initXMLService
 * copies the stored session (brand, dealer, e-mail, licence, server) into fields and derives a
 * daily MD5 password from them. One shared progress dialog is opened by initProgressDialog and
 * closed by dismissProgressDialog or by the default request callbacks.
 */
package com.caldedex.mobile.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.caldedex.mobile.common.database.CALDEDEX;
import com.caldedex.mobile.common.database.common.xml.XMLService;
import com.caldedex.mobile.common.database.common.xml.XMLServiceTable;
import com.caldedex.mobile.common.database.caldedex.Autos;
import com.caldedex.mobile.common.database.caldedex.CitasDeServicio;
import com.caldedex.mobile.common.database.caldedex.Colores;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.DispositivosMoviles;
import com.caldedex.mobile.common.database.caldedex.DispositivosMovilesLogin;
import com.caldedex.mobile.common.database.caldedex.DispositivosMovilesRegistrados;
import com.caldedex.mobile.common.database.caldedex.Distribuidores;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.database.caldedex.LogoMarca;
import com.caldedex.mobile.common.database.caldedex.Marcas;
import com.caldedex.mobile.common.database.caldedex.Mensajes;
import com.caldedex.mobile.common.database.caldedex.MensajesDetalle;
import com.caldedex.mobile.common.database.caldedex.MensajesLeidos;
import com.caldedex.mobile.common.database.caldedex.MensajesParticipantesProspectos;
import com.caldedex.mobile.common.database.caldedex.Modelos;
import com.caldedex.mobile.common.database.caldedex.Productos;
import com.caldedex.mobile.common.database.caldedex.Quejas;
import com.caldedex.mobile.common.database.caldedex.TipoServicio;
import com.caldedex.mobile.common.database.caldedex.TipoServicioDetalle;
import com.caldedex.mobile.common.elements.AlertaCustomGlobal;
import com.caldedex.mobile.common.elements.CALDEDEXButtonLinearLayout;
import com.caldedex.mobile.common.utilities.RequestManager;
import com.caldedex.mobile.common.utilities.SICOProcessRequest;
import com.caldedex.mobile.common.xml.XmlObject;
import com.caldedex.mobile.common.xml.XmlRow;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also the default SICOProcessRequest callback target. Subclasses that pass this activity as the
 * caller get the progress dialog dismissed on success and an error alert on failure, unless they
 * override those callbacks.
 */
public class CALDEDEXCommonActivity extends AppCompatActivity implements SICOProcessRequest, AppCompatCallback {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Session values cached by initRequestManager and initXMLService from DatosDeSesion, or set
     * through the setters near the end of the class. getPassword reads eMail and licencia when it
     * includes the user part.
     */
    private String eMail, licencia;
    /**
     * Brand, dealer and server pool copied from the stored session and forwarded to the request
     * service or to the XMLService constructor; idMake is also hashed into every getPassword
     * result.
     */
    private String idMake, idDealer, poolname;
    /**
     * Cached ANDROID_ID, filled on the first getCustomDeviceId call and reused for the life of the
     * activity.
     */
    private String deviceId = null;
    /**
     * Interface identifier sent with each request and hashed into the password; setIdInterface
     * changes it for requests initialised afterwards, and session loading never overwrites it.
     */
    private String idInterface = "MX00000001";
    /**
     * Holds the last hash produced; getPassword and getPasswordChat both write it, so it keeps
     * whichever of the two ran most recently.
     */
    private String passwordInterface;
    /**
     * Created by initRequestManager; initTable dereferences it, so initRequestManager must run
     * first.
     */
    protected RequestManager request;
    /**
     * The single shared progress dialog: initProgressDialog creates or reuses it, saveXML advances
     * its bar, and dismissProgressDialog drops the reference once it is dismissed.
     */
    protected ProgressDialog progress;
    /**
     * Current table. initTable sets it while a request is being built, and saveXML overwrites it
     * with each response table as it is processed, so getTable returns whichever assignment
     * happened last.
     */
    protected XMLServiceTable tableXML;
    /**
     * Reset to null at the start of every saveXML call.
     */
    protected XMLServiceTable ultimosMensajes;
    /**
     * SQLite helper created lazily by getDatabase and reused by every entity wrapper in this
     * class.
     */
    protected CALDEDEX databaseHelper;
    private AlertaCustomGlobal alertaCustomGlobal;
    public boolean back = true;

    /**
     * Log tag used when the seguimiento and descartar requests print their XML.
     */
    private final String TAG = CALDEDEXCommonActivity.class.getSimpleName();

    public String idProspectoDT = "", idSeguimientoDT = "", idStatusDT = "", idSegAuxW = "", idProspectW = "" , tipoContacto = "", correos ="";

    /**
     * Este metodo permite la obtención de una instancia de la base de datos local.
     * @return Retorna una instancia de la base de datos local.
     */

    public SQLiteDatabase getDatabase(){
        // The helper is built once per activity instance; later calls reuse it but ask it for the
        // writable database on every call, and that handle is what each entity wrapper receives.
        if (databaseHelper == null){
            databaseHelper = new CALDEDEX(this);
        }

        return databaseHelper.getWritableDatabase();
    }

    /**
     * Este método permite obtener de la base de datos local, los datos de sesión disponibles del usuario.
     * @return  Retorna los datos de la sesión del usuario.
     */

    public DatosDeSesion getDatosDeSessionActiva(){
        // Passes a raw SQL condition so only session rows whose Logged column is non-zero are
        // loaded; saveDispositivosMovilesDisponibles fills Logged from the response's Sesion
        // column.
        return getDatosDeSession("Logged <> 0");
    }

    /**
     * Este método permite obtener, de la base de datos local, los datos de sesión disponibles del usuario.
     * @return  Retorna los datos de la sesión del usuario.
     */

    public DatosDeSesion getDatosDeSession(){
        // A null condition means no filter; initRequestManager, initXMLService, isValidLlamada and
        // requestProcesarSeguimiento read the session through this form.
        return getDatosDeSession(null);
    }

    /**
     * Este método permite obtener, de la base datos local, los datos de sesión disponibles del usuario.
     * @param condicion Condicion a evaluar.
     * @return  Retorna los datos de la sesión del usuario.
     */

    public DatosDeSesion getDatosDeSession(String condicion){
        // Each call builds a fresh wrapper on the shared database and runs the search at once, so
        // the returned object already holds the matching rows and can be read with getValue or
        // isEmpty.
        DatosDeSesion datosDeSesion = new DatosDeSesion(getDatabase());
        datosDeSesion.search(condicion);
        return datosDeSesion;
    }

    /**
     * Este método permite Obtener, de la base de datos local, de la lista de vehículos en la entidad Autos.
     * @return Retorna un conjunto de datos de la entidad Autos.
     */

    public Autos getAutos(){
        // Each Autos overload ends in the three-argument form, with null for whichever parts the
        // caller left out.
        return getAutos(null, null, null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, de la lista de vehículos en la entidad Autos.
     * @param condicion Condicion a evaluar.
     * @return Retorna un conjunto de datos de la entidad Autos.
     */

    public Autos getAutos(String condicion){
        return getAutos(condicion, null, null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, de la lista de vehículos en la entidad Autos.
     * @param condicion Condicion a evaluar.
     * @return Retorna un conjunto de datos de la entidad Autos.
     */
    public Autos getAutos(String condicion, String orderBy){
        return getAutos(condicion, orderBy, null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, de la lista de vehículos en la entidad Autos.
     * @param condicion Condicion a evaluar.
     * @return Retorna un conjunto de datos de la entidad Autos.
     */
    public Autos getAutos(String condicion, String orderBy, String groupBy){
        // The parameter names here run condicion, orderBy, groupBy, whereas getMensajes, getQuejas
        // and the other three-argument getters name them condicion, groupBy, orderBy; every one
        // passes its arguments to search in the same positional order, so only the names differ.
        Autos _Autos = new Autos(getDatabase());
        _Autos.search(condicion, orderBy, groupBy);
        return _Autos;
    }

    /**
     * Este método permite obtener, de la base de datos local, los modelos de vehículos en la entidad Modelos.
     * @return Retorna un conjunto de datos de la entidad Modelos.
     */

    public Modelos getModelo(){
        // Equivalent to calling the single-argument form with null, which applies no condition.
        return getModelo(null);
    }

    /**
     * Este método permite obtener, de la base de datos local, los modelos de vehículos en la entidad Modelos.
     * @param condicion Condicion a evaluar.
     * @return  Retorna un conjunto de datos de la entidad Modelos.
     */

    public Modelos getModelo(String condicion){
        // The condition is forwarded unchanged to search; Modelos rows are written by
        // saveModelosProductos.
        Modelos modelos = new Modelos(getDatabase());
        modelos.search(condicion);
        return modelos;
    }

    /**
     * Este metodo permite obtener, de la base de datos local, los modelos de vehículos en la entidad Modelos.
     * @param condicion Condicion a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna un conjunto de datos de la entidad Modelos.
     */
    public Modelos getModelo(String condicion, String orderBy){
        // Same as above with an ORDER BY part passed as the second search argument.
        Modelos modelos = new Modelos(getDatabase());
        modelos.search(condicion, orderBy);
        return modelos;
    }

    /**
     * Este método permite obtener, de la base de datos local, los productos en la entidad Productos.
     * @return Retorna un conjunto de datos de la entidad Productos.
     */

    public Productos getProductos(){
        // Productos rows are written by saveProductos, saveProductosSinModelo and
        // saveListaDeInventario.
        return getProductos(null);
    }

    /**
     * Este método permite obtener, de la base de datos local, los productos en la entidad Productos.
     * @param condicion Condicion a evaluar.
     * @return  Retorna un conjunto de datos de la entidad Productos.
     */

    public Productos getProductos(String condicion){
        // Builds the wrapper and searches it with the given condition, which may be null.
        Productos productos = new Productos(getDatabase());
        productos.search(condicion);
        return productos;
    }

    /**
     * Este método permite obtener, de la base de datos local, los colores en la entidad Colores.
     * @return Retorna un conjunto de datos de la entidad Colores.
     */

    public Colores getColores(){
        // Colores holds both exterior and interior colours, told apart by the Interior column set
        // in the save methods.
        return getColores(null);
    }

    /**
     * Este método permite obtener, de la base de datos local, los colores en la entidad Colores.
     * @param condicion Condicion a evaluar.
     * @return  Retorna un conjunto de datos de la entidad Colores.
     */

    public Colores getColores(String condicion){
        // Colour rows are upserted by saveColores, saveColoresAux and saveListaDeInventario.
        Colores colores = new Colores(getDatabase());
        colores.search(condicion);
        return colores;
    }

    /**
     * Este método permite obtener, de la base de datos local, los vehículos en la entidad Inventario.
     * @return Retorna un conjunto de datos de la entidad Inventario.
     */

    public Inventario getInventario(){
        return getInventario(null);
    }

    /**
     * Este método permite obtener, de la base de datos local, los vehículos en la entidad Inventario.
     * @param condicion Condicion a evaluar.
     * @return  Retorna un conjunto de datos de la entidad Inventario.
     */

    public Inventario getInventario(String condicion){
        // Inventario rows come only from saveListaDeInventario, which stores units that are unsold
        // and active.
        Inventario inventario = new Inventario(getDatabase());
        inventario.search(condicion);
        return inventario;
    }

    /**
     * Este método permite Obtener, de la base de datos local, la lista de distribuidores de la entidad Distribuidores.
     * @return Retorna un conjunto de datos de la entidad Distribuidores.
     */

    public Distribuidores getDistribuidores(){
        // The distribuidor overloads chain down through each other, adding a null for every
        // missing argument.
        return getDistribuidores(null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, la lista de distribuidores de la entidad Distribuidores.
     * @param condicion Condicion a evaluar.
     * @return Retorna un conjunto de datos de la entidad Distribuidores.
     */
    public Distribuidores getDistribuidores(String condicion){
        return getDistribuidores(condicion, null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, la lista de distribuidores de la entidad Distribuidores.
     * @param condicion Condicion a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna un conjunto de datos de la entidad Distribuidores.
     */

    public Distribuidores getDistribuidores(String condicion, String orderBy){
        // Forwards to the three-argument overload with a null third value.
        return getDistribuidores(condicion, orderBy, null);
    }

    /**
     * Este método permite Obtener, de la base de datos local, la lista de distribuidores de la entidad Distribuidores.
     * @param condicion Condicion a evaluar.
     * @param groupBy Order a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna un conjunto de datos de la entidad Distribuidores.
     */
    public Distribuidores getDistribuidores(String condicion, String orderBy, String groupBy){
        Distribuidores distribuidores = new Distribuidores(getDatabase());
        distribuidores.search(condicion, orderBy);
        return distribuidores;
    }

    /**
     * Permite la obtención de mensajes previamente guardados.
     * @return Retorna los mensajes obtenidos de la entidad Mensajes.
     */
    public Mensajes getMensajes(){
        // Mensajes rows are upserted by saveListaDeMensajes keyed on IdMensaje.
        return getMensajes(null);
    }

    /**
     * Permite la obtención de mensajes previamente guardados.
     * @param condicion Condicion a evaluar.
     * @return Retorna los mensajes obtenidos de la entidad Mensajes.
     */

    public Mensajes getMensajes(String condicion){
        Mensajes mensajes = new Mensajes(getDatabase());
        mensajes.search(condicion);
        return mensajes;
    }

    /**
     * Permite la obtención de mensajes previamente guardados.
     * @param condicion Condicion a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna los mensajes obtenidos de la entidad Mensajes.
     */

    public Mensajes getMensajes(String condicion, String orderBy){
        // The second argument goes to search as its ordering part.
        Mensajes mensajes = new Mensajes(getDatabase());
        mensajes.search(condicion, orderBy);
        return mensajes;
    }

    /**
     * Permite la obtención de mensajes previamente guardados.
     * @param condicion Condicion a evaluar.
     * @param groupBy Order a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna los mensajes obtenidos de la entidad Mensajes.
     */

    public Mensajes getMensajes(String condicion, String groupBy, String orderBy){
        // Arguments reach search in the order condicion, groupBy, orderBy.
        Mensajes mensajes = new Mensajes(getDatabase());
        mensajes.search(condicion, groupBy, orderBy);
        return mensajes;
    }

    /**
     * Permite la obtención de imagenes de los vehículos guardados en la entidad InventarioFoto.
     * @return Retorna la imagen del Vehiculo.
     */
    public InventarioFoto getInventarioFoto(){
        // Photo rows are refreshed per vehicle by saveInventarioFotoImagen.
        return getInventarioFoto(null);
    }

    /**
     * Permite la obtención de imagenes de los vehículos guardados en la entidad InventarioFoto.
     * @param condicion Condicion a evaluar.
     * @return Retorna la imagen del Vehiculo.
     */

    public InventarioFoto getInventarioFoto(String condicion){
        // Returns the wrapper after searching it with the given condition, which may be null.
        InventarioFoto _InventarioFoto = new InventarioFoto(getDatabase());
        _InventarioFoto.search(condicion);

        return _InventarioFoto;
    }

    /**
     * Permite la obtención de imagenes de los vehículos guardados en la entidad InventarioFoto.
     * @param condicion Condicion a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna la imagen del Vehiculo.
     */
    public InventarioFoto getInventarioFoto(String condicion, String orderBy){
        InventarioFoto _InventarioFoto = new InventarioFoto(getDatabase());
        _InventarioFoto.search(condicion, orderBy);

        return _InventarioFoto;
    }

    /**
     * Permite la obtención de imagenes de los vehículos guardados en la entidad InventarioFoto.
     * @param condicion Condicion a evaluar.
     * @param groupBy Order a evaluar.
     * @param orderBy Order a evaluar.
     * @return Retorna la imagen del Vehiculo.
     */

    public InventarioFoto getInventarioFoto(String condicion, String groupBy, String orderBy){
        InventarioFoto _InventarioFoto = new InventarioFoto(getDatabase());
        _InventarioFoto.search(condicion, groupBy, orderBy);

        return _InventarioFoto;
    }

    /**
     * Permite la obtención de imagenes de los vehículos guardados en la entidad InventarioFotoInterfaz.
     * @param condicion Condicion a evaluar.
     * @return Retorna la imagen del Vehiculo.
     */

    public InventarioFotoInterfaz getInventarioFotoInterfaz(String condicion){
        // Reads the InventarioFotoInterfaz entity with the given condition; no save method in this
        // class writes to it.
        InventarioFotoInterfaz _InventarioFotoInterfaz = new InventarioFotoInterfaz(getDatabase());
        _InventarioFotoInterfaz.search(condicion);

        return _InventarioFotoInterfaz;
    }

    /**
     * Permite obtener los logos de la marca con respecto a sus distribuidores.
     * @param condicion Condicion a evaluar.
     * @return Retorna el logo de la Marca.
     */

    public LogoMarca getLogoMarca(String condicion){

        // LogoMarca rows are replaced per brand by saveLogoMarca, so a search here reflects the
        // last logo response for that brand.
        LogoMarca _LogoMarca = new LogoMarca(getDatabase());
        _LogoMarca.search(condicion);

        return _LogoMarca;
    }

    /**
     * Permite obtener, de la base de datos local, las Quejas registradas por los usuarios de CALDEDEX.
     * @return Retorna las Quejas.
     */

    public Quejas getQuejas(){
        // Quejas rows are written by saveQuejas with both IdQueja and IdProspecto set before the
        // lookup.
        return getQuejas(null);
    }

    /**
     * Obtiene de la base de datos local del dispositivo las quejas registradas por los usuarios
     * @param condicion Condicion a evaluar.
     * @return Retornar las Quejas.
     */
    public Quejas getQuejas(String condicion){

        // Builds the wrapper and searches it with the given condition, which may be null.
        Quejas _Quejas = new Quejas(getDatabase());
        _Quejas.search(condicion);

        return _Quejas;
    }

    /**
     * Obtiene de la base de datos local del dispositivo las quejas registradas por los usuarios
     * @param condicion Condicion a evaluar.
     * @param orderBy order a evaluar.
     * @return Retornar las Quejas.
     */

    public Quejas getQuejas(String condicion, String orderBy){

        Quejas _Quejas = new Quejas(getDatabase());
        _Quejas.search(condicion, orderBy);

        return _Quejas;
    }

    /**
     * Obtiene de la base de datos local del dispositivo las quejas registradas por los usuarios
     * @param condicion Condicion a evaluar.
     * @param groupBy order a evaluar.
     * @param orderBy order a evaluar.
     * @return Retornar las Quejas.
     */

    public Quejas getQuejas(String condicion, String groupBy, String orderBy){

        Quejas _Quejas = new Quejas(getDatabase());
        _Quejas.search(condicion, groupBy, orderBy);

        return _Quejas;
    }

    /**
     * Read side of saveTipoServicio; the no-argument form passes a null condition.
     */
    public TipoServicio getTipoServicio(){
        return getTipoServicio(null);
    }
    public TipoServicio getTipoServicio(String condicion){
        TipoServicio tipoServicio = new TipoServicio(getDatabase());
        tipoServicio.search(condicion);
        return tipoServicio;
    }
    /**
     * The second argument is forwarded to search as its ordering part.
     */
    public TipoServicio getTipoServicio(String condicion, String orderBy){
        TipoServicio tipoServicio = new TipoServicio(getDatabase());
        tipoServicio.search(condicion, orderBy);
        return tipoServicio;
    }
    public TipoServicio getTipoServicio(String condicion, String group, String orderBy){
        TipoServicio tipoServicio = new TipoServicio(getDatabase());
        tipoServicio.search(condicion, group, orderBy);
        return tipoServicio;
    }

    /**
     * Read side of saveTipoServicioDetalle, whose rows reference their parent through
     * IdTipoDeServicio.
     */
    public TipoServicioDetalle getTipoServicioDetalle(){
        return getTipoServicioDetalle(null);
    }

    public TipoServicioDetalle getTipoServicioDetalle(String condicion){
        TipoServicioDetalle tipoServicioDetalle = new TipoServicioDetalle(getDatabase());
        tipoServicioDetalle.search(condicion);
        return tipoServicioDetalle;
    }

    public TipoServicioDetalle getTipoServicioDetalle(String condicion, String orderBy){
        TipoServicioDetalle tipoServicioDetalle = new TipoServicioDetalle(getDatabase());
        tipoServicioDetalle.search(condicion, orderBy);
        return tipoServicioDetalle;
    }

    public TipoServicioDetalle getTipoServicioDetalle(String condicion, String group, String orderBy){
        TipoServicioDetalle tipoServicioDetalle = new TipoServicioDetalle(getDatabase());
        tipoServicioDetalle.search(condicion, group, orderBy);
        return tipoServicioDetalle;
    }

    /**
     * Obtiene la lista de dispositivos móviles desde la base de datos local.
     * @return Devuelve un objeto DispositivosMoviles;
     */
    public DispositivosMoviles getDispositivosMoviles(){
        // DispositivosMoviles rows are written by saveDispositivosMovilesDisponibles.
        return getDispositivosMoviles(null);
    }

    public DispositivosMoviles getDispositivosMoviles(String condicion){
        DispositivosMoviles _DispositivosMoviles = new DispositivosMoviles(getDatabase());
        _DispositivosMoviles.search(condicion);

        return _DispositivosMoviles;
    }

    /**
     *
     * @return Devuelve un objeto DispositivosMovilesLogin;
     */

    public DispositivosMovilesLogin getDispositivosMovilesLogin(){
        // DispositivosMovilesLogin rows are written by saveDispositivosMovilesDisponibles with
        // eMail set before the lookup.
        return getDispositivosMovilesLogin(null);
    }

    public DispositivosMovilesLogin getDispositivosMovilesLogin(String condicion){
       DispositivosMovilesLogin _DispositivosMovilesLogin = new DispositivosMovilesLogin(getDatabase());
       _DispositivosMovilesLogin.search(condicion);

       return _DispositivosMovilesLogin;
    }

    /**
     *
     * @return Devuelve un objeto DispositivosMovilesRegistrados;
     */

    public DispositivosMovilesRegistrados getDispositivosMovilesRegistrados(){
        // DispositivosMovilesRegistrados rows are written by saveDispositivosMovilesDisponibles
        // with eMail and IdMarca set before the lookup.
        return getDispositivosMovilesRegistrados(null);
    }

    public DispositivosMovilesRegistrados getDispositivosMovilesRegistrados(String condicion){
        DispositivosMovilesRegistrados _DispositivosMovilesRegistrados = new DispositivosMovilesRegistrados(getDatabase());
        _DispositivosMovilesRegistrados.search(condicion);

        return _DispositivosMovilesRegistrados;
    }

    /**
     *
     * @return Devuelve un objeto MensajesLeidos;
     */
    public MensajesLeidos getMensajesLeidos(){
        // MensajesLeidos rows are written by saveMensajesParticipantes.
        return getMensajesLeidos(null);
    }

    public MensajesLeidos getMensajesLeidos(String condicion){
        MensajesLeidos _MensajesLeidos = new MensajesLeidos(getDatabase());
        _MensajesLeidos.search(condicion);

        return _MensajesLeidos;
    }

    public MensajesLeidos getMensajesLeidos(String condicion, String orderBy){
        MensajesLeidos _MensajesLeidos = new MensajesLeidos(getDatabase());
        _MensajesLeidos.search(condicion, orderBy);

        return _MensajesLeidos;
    }

    public MensajesLeidos getMensajesLeidos(String condicion, String groupBy, String orderBy){
        MensajesLeidos _MensajesLeidos = new MensajesLeidos(getDatabase());
        _MensajesLeidos.search(condicion, groupBy, orderBy);

        return _MensajesLeidos;
    }

    public MensajesParticipantesProspectos getMensajesParticipantesProspectos(){
        // Unlike the other no-argument getters, this does not run a search without a condition: it
        // passes null as an IdMensaje value to the key lookup below.
        return getMensajesParticipantesProspectos(null);
    }

    /**
     * Busca por identificador el mensaje de participantes prospectos.
     * @param idMensaje Identificador del mensaje.
     * @return Devuelve un objeto MensajesParticipantesProspectos;
     */

    public MensajesParticipantesProspectos getMensajesParticipantesProspectos(String idMensaje){
        // The argument is treated as a key, not a SQL condition: a row is added, IdMensaje is set
        // on it and searchById runs on that key. The getMensajesParticipantesProspectosSearch
        // overloads filter with a condition instead.
        MensajesParticipantesProspectos _MensajesParticipantesProspectos = new MensajesParticipantesProspectos(getDatabase());
        _MensajesParticipantesProspectos.addRow();
        _MensajesParticipantesProspectos.setValue("IdMensaje", idMensaje);
        _MensajesParticipantesProspectos.searchById();

        return _MensajesParticipantesProspectos;
    }

    /**
     * Condition-based search, the counterpart to the key lookup above.
     */
    public MensajesParticipantesProspectos getMensajesParticipantesProspectosSearch(String condicion){
        MensajesParticipantesProspectos _MensajesParticipantesProspectos = new MensajesParticipantesProspectos(getDatabase());
        _MensajesParticipantesProspectos.search(condicion);

        return _MensajesParticipantesProspectos;
    }

    public MensajesParticipantesProspectos getMensajesParticipantesProspectosSearch(String condicion, String orderBy){
        MensajesParticipantesProspectos _MensajesParticipantesProspectos = new MensajesParticipantesProspectos(getDatabase());
        _MensajesParticipantesProspectos.search(condicion, orderBy);

        return _MensajesParticipantesProspectos;
    }

    public MensajesParticipantesProspectos getMensajesParticipantesProspectosSearch(String condicion, String groupBy, String orderBy){
        MensajesParticipantesProspectos _MensajesParticipantesProspectos = new MensajesParticipantesProspectos(getDatabase());
        _MensajesParticipantesProspectos.search(condicion, groupBy, orderBy);

        return _MensajesParticipantesProspectos;
    }

    /**
     *
     * @return Devuelve un objeto MensajesDetalle;
     */
    public MensajesDetalle getMensajesDetalle(){
        // MensajesDetalle rows are written by saveMensajesDetalle with IdMensaje and IdDetalle set
        // before the lookup.
        return getMensajesDetalle(null);
    }

    public MensajesDetalle getMensajesDetalle(String condicion){
        MensajesDetalle _MensajesDetalle = new MensajesDetalle(getDatabase());
        _MensajesDetalle.search(condicion);

        return _MensajesDetalle;
    }

    public MensajesDetalle getMensajesDetalle(String condicion, String orderBy){
        MensajesDetalle _MensajesDetalle = new MensajesDetalle(getDatabase());
        _MensajesDetalle.search(condicion, orderBy);

        return _MensajesDetalle;
    }

    public MensajesDetalle getMensajesDetalle(String condicion, String groupBy, String orderBy){
        MensajesDetalle _MensajesDetalle = new MensajesDetalle(getDatabase());
        _MensajesDetalle.search(condicion, groupBy, orderBy);

        return _MensajesDetalle;
    }

    /**
     * Este método permite mostrar un cuadro de diálogo con información.
     * @param titulo Titulo o encabezado de la ventana de dialogo.
     * @param mensaje Mensaje desplegado.
     * @return Retorna un dialogo con mensaje de información.
     */

    public AlertDialog.Builder showAlertDialog(String titulo, String mensaje){
        // Returns the builder without showing it, so callers can add buttons and must call show()
        // themselves, as showErrorMensaje and the request handlers do.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        return builder;
    }

    /**
     * Obtenemos el identificador personalizado
     * @return Identificador ANDROID_ID del dispositivo.
     */
    public String getCustomDeviceId(){
        // ANDROID_ID is read through the content resolver only while the cache is empty; the value
        // is sent as the registry id and hashed into every getPassword result.
        if (deviceId == null){
            ContentResolver cr = getContentResolver();
            String id = Settings.Secure.ANDROID_ID;
            deviceId = android.provider.Settings.Secure.getString(cr,id);
        }
        return deviceId;
    }

    /**
     * Genera la contraseña de la interfaz incluyendo el correo y la licencia del usuario.
     * @return Contraseña generada.
     */
    protected String getPassword(){
        // Includes the user's e-mail and licence in the hash.
        return this.getPassword(true);
    }

    /**
     * Este metodo nos permite generar una secuencia de contraseña
     * @param emailUsuario Indica si se incluyen el correo y la licencia del usuario.
     * @return passwordInterface - Secuencia de contraseña.
     */
    protected String getPassword(boolean emailUsuario) {

        try{

            // The date parts come from a calendar fixed to the America/Mexico_City zone whatever
            // the device's zone is, so the resulting hash changes at midnight in that zone.
            Calendar calendario = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
            String passwordValida = "caldedex";
            // Parts are joined with dots in a fixed order. String concatenation turns a null
            // idMake or eMail into the text null, so the session fields should be loaded first, as
            // initRequestManager and initXMLService do.
            passwordValida += "." + idInterface;
            passwordValida += "." + idMake;

            // With emailUsuario false the e-mail and licence are left out; a null licence is
            // skipped even when emailUsuario is true, so the hash never carries a null licence
            // segment.
            if(emailUsuario){
                passwordValida += "." + eMail;
                if(licencia != null) {
                    passwordValida += "." + licencia;
                }
            }

            // The device id comes after the user part, so the same user on another device produces
            // a different hash.
            passwordValida += "." + this.getCustomDeviceId();
            passwordValida += "." + calendario.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to get the calendar month, for example
            // March is 2 and becomes 3.
            passwordValida += "." + (calendario.get(Calendar.MONTH) + 1);
            passwordValida += "." + calendario.get(Calendar.DAY_OF_MONTH);

            // getBytes() uses the platform default charset before the text is hashed.
            byte[] defaultBytes = passwordValida.getBytes();
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);

            byte messageDigest[] = algorithm.digest();
            StringBuilder hexString = new StringBuilder(messageDigest.length*2);

            // Lookup table that turns a nibble value from 0 to 15 into its lowercase hex
            // character.
            char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
            for (byte b : messageDigest) {
                // Each of the 16 digest bytes becomes two hex characters, high nibble first,
                // giving 32 characters. Masking keeps negative bytes in range, for example byte -1
                // (0xFF) gives 15 and 15 and is written ff, and 0x3A is written 3a.
                hexString.append(hexDigits[(b & 0xf0) >> 4]).append(hexDigits[b & 0x0f]);
            }

            passwordInterface = hexString.toString();

        }
        catch(Exception ex){
            // On an exception the message is printed and passwordInterface keeps its previous
            // value.
            System.out.println("getMD5HashCode: " + ex.toString());
        }

        // Returns the stored hash, or an empty string when no hash has been produced yet.
        return passwordInterface == null ? "" : passwordInterface;
    }

    /**
     * Este método permite al chat generar una secuencia de contraseña
     * @return passwordInterface - Secuencia de contraseña.
     */

    protected String getPasswordChat(String idMarca, String email, String id) {

        try{

            // Same construction as getPassword, but with a literal chat segment and the caller's
            // brand, e-mail and id in place of the interface id, session fields and device id; the
            // date still comes from the America/Mexico_City zone.
            Calendar calendario = Calendar.getInstance(TimeZone.getTimeZone("America/Mexico_City"));
            String passwordValida = "caldedex";
            passwordValida += "." + "chat";
            passwordValida += "." + idMarca;
            passwordValida += "." + email;
            passwordValida += "." + id;
            passwordValida += "." + calendario.get(Calendar.YEAR);
            passwordValida += "." + (calendario.get(Calendar.MONTH) + 1);
            passwordValida += "." + calendario.get(Calendar.DAY_OF_MONTH);


            byte[] defaultBytes = passwordValida.getBytes();
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);

            byte messageDigest[] = algorithm.digest();
            StringBuilder hexString = new StringBuilder(messageDigest.length*2);

            char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
            for (byte b : messageDigest) {
                hexString.append(hexDigits[(b & 0xf0) >> 4]).append(hexDigits[b & 0x0f]);
            }

            // The result also lands in passwordInterface, replacing any hash from getPassword.
            passwordInterface = hexString.toString();

        }

        catch(Exception ex){
            System.out.println("getMD5HashCode: " + ex.toString());
        }

        return passwordInterface == null ? "" : passwordInterface;
    }

    /**
     * Permite iniciar una nueva instancia de Actividad.
     * @param titulo Nombre o titulo de la actividad a desarrollar.
     * @param resource Elemento gráfico a usar.
     */
    protected void initActivity(String titulo, int resource){
        // Without a description the subtitle is cleared.
        this.initActivity(titulo, null, resource);
    }

    /**
     * Permite iniciar una nueva instancia de Actividad.
     * @param titulo Nombre o titulo de la actividad a desarrollar.
     * @param descripcion Descripcion breve de las tareas de la actividad a desarrollar.
     * @param resource Elemento gráfico a usar.
     */
    protected void initActivity(String titulo, String descripcion, int resource){

        // Title and subtitle go through Html.fromHtml, so simple HTML markup in them is rendered
        // rather than shown literally.
        getSupportActionBar().setTitle(Html.fromHtml(titulo));
        if(descripcion == null){
            // A null description clears any subtitle set earlier.
            getSupportActionBar().setSubtitle("");
        } else {
            getSupportActionBar().setSubtitle(Html.fromHtml(descripcion));
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The layout is set after the action bar is configured; the typed view getters below can
        // only find views once this has run.
        setContentView(resource);

    }

    /**
     * Permite añadir un Fragment a la actividad.
     * @param containerViewId Identificador del Fragment.
     * @param fragment Instancia del Fragment.
     */
    public void addFragment(int containerViewId, CALDEDEXCommonFragment fragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Uses commit(), which throws IllegalStateException if called after the activity has saved
        // its state; replaceFragment uses commitAllowingStateLoss instead.
        ft.add(containerViewId, fragment);
        ft.commit();
    }

    /**
     * Permite reemplazar un Fragment en la actividad.
     * @param containerViewId Identificador del Fragment.
     * @param fragment Instancia del Fragment.
     */
    public void replaceFragment(int containerViewId, CALDEDEXCommonFragment fragment){
        // Adds the replacement to the back stack by default.
        this.replaceFragment(containerViewId, fragment, true);
    }

    /**
     * Permite reemplazar un Fragment en la actividad.
     * @param containerViewId Identificador del Fragment.
     * @param fragment Instancia del Fragment.
     * @param addBackStack Indica si la transacción se agrega a la pila de regreso.
     */
    public void replaceFragment(int containerViewId, CALDEDEXCommonFragment fragment, boolean addBackStack){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(containerViewId, fragment);

        // With addBackStack true, the back button undoes this replacement and restores the
        // previous fragment.
        if (addBackStack) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the transaction go ahead even after state has been saved,
        // but then the transaction may not survive a state restore.
        ft.commitAllowingStateLoss();
    }

    public ProgressDialog initProgressDialog(String mensajeProcesando){
        // Spinner style by default.
        return this.initProgressDialog(mensajeProcesando, false);
    }

    public ProgressDialog initProgressDialog(String mensajeProcesando, boolean horizontal){

        try {
            // Only one dialog is kept: a new one is created when none exists; otherwise the
            // existing one gets the new message and is shown again, whatever its style.
            if(progress == null){
                progress = new ProgressDialog(this);
                // Not cancelable, so the back button does not close it; only dismissProgressDialog
                // does.
                progress.setCancelable(false);
                progress.setMessage(mensajeProcesando);

                // A horizontal dialog gets a 0 to 100 range and is not shown here; saveXML shows
                // it as it advances the bar once per response table.
                if(horizontal){
                    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progress.setProgress(0);
                    progress.setMax(100);
                }
                if(!horizontal) {
                    progress.show();
                }

                // Returns the newly created dialog at once; the shared return below covers the
                // reuse and exception paths.
                return progress;

            } else {
                progress.setMessage(mensajeProcesando);
                progress.show();
            }

        } catch (Exception e) {
            // Showing can throw, for example when the window has gone; the error is logged and the
            // current reference is still returned.
            System.out.println("HEYYY C INIT 10 =>> " + e.getMessage());
            Log.e("ProgressDialog", "No se pudo mostrar dialogo leaked " + e.getMessage());
        }

        return  progress;

    }

    public void dismissProgressDialog(){
        // The dialog is dismissed and the reference dropped only while it is showing and the
        // activity is not finishing; otherwise progress keeps the old dialog, and the next
        // initProgressDialog reuses it.
        if(progress != null) {
            if (progress.isShowing() && !isFinishing()){
                progress.dismiss();
                progress = null;
            }
        }
    }

    public void initRequestManager(SICOProcessRequest caller, String xmlServiceName){
        // Defaults: no progress dialog, and the password includes the e-mail and licence.
        this.initRequestManager(caller, xmlServiceName, null, false, true);
    }

    public void initRequestManager(SICOProcessRequest caller, String xmlServiceName, boolean emailUsuario){
        // Lets the caller leave the e-mail and licence out of the password while keeping the other
        // defaults.
        this.initRequestManager(caller, xmlServiceName, null, false, emailUsuario);
    }

    public void initRequestManager(SICOProcessRequest caller, String xmlServiceName, String messageProcess, boolean horizontal, boolean emailUsuario){

        // Each call replaces the manager, so tables added earlier through initTable belong to the
        // previous manager.
        request = new RequestManager(caller, xmlServiceName);

        DatosDeSesion ds = getDatosDeSession();
        // Session values are copied into the fields before the password is built, because
        // getPassword reads idMake, eMail and licencia; when no session row exists, the fields
        // keep what the setters or an earlier call left.
        if (!ds.isEmpty()){
            idMake = ds.getValue("IdMarca");
            idDealer = ds.getValue("IdDistribuidor");
            eMail = ds.getValue("eMail");
            licencia = ds.getValue("Licencia");
            poolname = ds.getValue("Servidor");
        }

        request.getRequestService().setIdMarca(idMake);
        request.getRequestService().setIdDistribuidor(idDealer);
        request.getRequestService().seteMail(eMail);
        request.getRequestService().setIdInterface(idInterface);
        // The password is computed once here, so it reflects the Mexico City date at the time the
        // request is initialised.
        request.getRequestService().setPassword(this.getPassword(emailUsuario));
        request.getRequestService().setPoolname(poolname);
        request.getRequestService().setRegistryId(this.getCustomDeviceId());


        // A progress dialog opens only when a message is given; the horizontal flag is passed on
        // to initProgressDialog.
        if(messageProcess != null) {
            initProgressDialog(messageProcess, horizontal);
        }
    }

    public void initTable(String tableID) {
        // Adds a table to the current request and remembers it in tableXML; request is null until
        // initRequestManager has run.
        tableXML = request.getRequestService().addTable(tableID);
    }

    /**
     * Returns whichever table was assigned last, by initTable or by saveXML.
     */
    public XMLServiceTable getTable(){
        return tableXML;
    }

    public RequestManager getRequest(){
        return request;
    }

    /**
     * These typed findViewById wrappers only cast: they return null when the id is not in the
     * current layout, and a view of another type throws ClassCastException.
     */
    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public CheckBox getCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    public EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    public CALDEDEXButtonLinearLayout getCALDEDEXButtonLinearLayout(int id) {
        return (CALDEDEXButtonLinearLayout) findViewById(id);
    }

    public ImageSwitcher getImageSwitcher(int id) {
        return (ImageSwitcher) findViewById(id);
    }

    public WebView getWebView(int id){

        // The view must exist in the current layout, because it is configured straight away.
        WebView webView = (WebView) findViewById(id);

        // Installing a plain WebViewClient keeps navigation inside this WebView instead of handing
        // links to another app; built-in zoom is turned on and the default zoom is set to FAR.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        return webView;
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public LinearLayout getLinearLinearLayout(int id){
        return (LinearLayout) findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id){
        return (RelativeLayout) findViewById(id);
    }

    public android.widget.FrameLayout getFrameLayout(int id){
        return (android.widget.FrameLayout) findViewById(id);
    }

    public SwitchCompat getSwitch(int id) {
        return (SwitchCompat) findViewById(id);
    }

    public ViewFlipper getViewFlipper(int id) {
        return (ViewFlipper) findViewById(id);
    }

    public ListView getListView(int id) {
        return (ListView) findViewById(id);
    }

    public void saveDatosDeSesion(XMLServiceTable table){

        // Makes sure the FirmaCorreo table has its default row before session rows are written.
        inicializarFirma();

        DatosDeSesion ds = new DatosDeSesion(getDatabase());
        // One upsert per response row, keyed on IdUsuario: the key is set, searchById reports
        // whether a matching row exists, then the other columns are set and update or insert is
        // chosen.
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            ds.addRow();
            ds.setValue("IdUsuario", table.getValue("IdUsuario"));

            boolean existe = ds.searchById();

            ds.setValue("Usuario", table.getValue("Usuario"));
            ds.setValue("eMail", table.getValue("eMail"));
            ds.setValue("IdPerfil", table.getValue("IdPerfil"));
            ds.setValue("Perfil", table.getValue("Perfil"));
            ds.setValue("IdMarca", table.getValue("IdMarca"));
            ds.setValue("IdDistribuidor", table.getValue("IdDistribuidor"));
            // Stored as true when either flag is on, so a user with only seminuevos enabled is
            // also stored as multimarca; false with true gives true.
            ds.setValue("HabilitarMultimarca", table.getBoolean("HabilitarMultimarca") || table.getBoolean("HabilitarSeminuevos"));
            ds.setValue("Licencia", table.getValue("Licencia"));
            ds.setValue("Servidor", table.getValue("Servidor"));
            ds.setValue("Distribuidor", table.getValue("Distribuidor"));
            ds.setValue("IdConcesionario", table.getValue("IdConcesionario"));
            ds.setValue("Vencimiento", table.getValue("Vencimiento"));
            ds.setValue("IdPais", table.getValue("IdPais"));
            ds.setValue("IdTipoNegocio", table.getValue("IdTipoNegocio"));
            ds.setValue("HabilitarDuplicados", table.getValue("HabilitarDuplicados"));
            ds.setValue("Telefonia", table.getValue("Telefonia"));
            ds.setValue("HabilitarCorreo", table.getValue("HabilitarCorreo"));
            ds.setValue("HabilitarFlotillas", table.getValue("HabilitarFlotillas"));
            ds.setValue("HabilitarInterfazDatosFacturacion", table.getValue("HabilitarInterfazDatosFacturacion"));
            ds.setValue("HabilitarADF", table.getValue("HabilitarADF"));
            ds.setValue("HabilitarValuacion", table.getValue("HabilitarValuacion"));
            ds.setValue("HabilitarSeminuevos", table.getValue("HabilitarSeminuevos"));
            ds.setValue("AgendaIntervalo", table.getValue("AgendaIntervalo"));
            ds.setValue("HabilitarDigital", table.getValue("HabilitarDigital"));
            ds.setValue("ProveedorTelefonico", table.getValue("ProveedorTelefonico"));
            ds.setValue("HabilitarBorrarDemo", table.getValue("HabilitarBorrarDemo"));
            ds.setValue("PuertoChat", table.getValue("PuertoChat"));
            ds.setValue("Score", table.getValue("Score"));
            ds.setValue("IdBaseDeDatos", table.getValue("IdBaseDeDatos"));
            ds.setValue("BaseDeDatos", table.getValue("BaseDeDatos"));
            ds.setValue("Home", table.getValue("Home"));
            ds.setValue("Marca", table.getValue("Marca"));
            ds.setValue("Mercado", table.getValue("Mercado"));
            ds.setValue("Horario", table.getValue("Horario"));
            ds.setValue("Pais", table.getValue("Pais"));
            ds.setValue("Concesionario", table.getValue("Concesionario"));
            ds.setValue("AgendaVista", table.getValue("AgendaVista"));
            ds.setValue("AgendaInicio", table.getValue("AgendaInicio"));
            ds.setValue("AgendaFin", table.getValue("AgendaFin"));
            ds.setValue("Escritorio", table.getValue("Escritorio"));
            ds.setValue("HabilitarCoaching", table.getValue("HabilitarCoaching"));
            ds.setValue("IdDispositivo",table.getValue("IdDispositivo"));
            ds.setValue("HabilitarInterfazProspectos", table.getValue("HabilitarInterfazProspectos"));
            ds.setValue("HabilitarQuejas", table.getValue("HabilitarQuejas"));
            ds.setValue("PozoActivo", table.getValue("PozoActivo"));
            ds.setValue("IdEjecutivoPozo", table.getValue("IdEjecutivoPozo"));
            ds.setValue("DiasPozo", table.getValue("DiasPozo"));
            ds.setValue("DiasPozoGracia", table.getValue("DiasPozoGracia"));
            ds.setValue("EsCorporativo", table.getValue("EsCorporativo"));
            ds.setValue("EsSeminuevo", table.getValue("EsSeminuevo"));
            ds.setValue("HabilitarServicio", table.getValue("HabilitarServicio"));
            ds.setValue("HabilitarComboEstados", table.getValue("HabilitarComboEstados"));
            ds.setValue("HabilitaAutofinanciamiento", table.getValue("HabilitaAutofinanciamiento"));
            ds.setValue("HabilitarBI", table.getValue("HabilitarBI"));
            ds.setValue("eMailRemitente", table.getValue("eMailRemitente"));
            ds.setValue("eMailUser", table.getValue("eMailUser"));
            ds.setValue("eMailPassword", table.getValue("eMailPassword"));
            ds.setValue("eMailHost", table.getValue("eMailHost"));
            ds.setValue("HoraInicio", table.getValue("HoraInicio"));
            ds.setValue("HoraFin", table.getValue("HoraFin"));
            ds.setValue("HabilitarLogo", table.getValue("HabilitarLogo"));
            ds.setValue("Presentacion", table.getValue("Presentacion"));
            ds.setValue("Version", table.getValue("Version"));
            ds.setValue("Ubicacion", table.getValue("Ubicacion"));
            ds.setValue("DiasConsultaReporte", table.getValue("DiasConsultaReporte"));
            ds.setValue("HabilitarCapturaSimple", table.getValue("HabilitarCapturaSimple"));
            ds.setValue("HabilitarCotizacion", table.getValue("HabilitarCotizacion"));
            ds.setValue("HabilitarAutorizacion", table.getValue("HabilitarAutorizacion"));
            ds.setValue("HabilitarPedido", table.getValue("HabilitarPedido"));
            ds.setValue("KmArea", table.getValue("KmArea"));
            ds.setValue("HabilitarBotonesAgenda", table.getValue("HabilitarBotonesAgenda"));
            ds.setValue("HabilitarCotizacionPlanfia", table.getValue("HabilitarCotizacionPlanfia"));
            ds.setValue("HabilitarEjecutivoDigital", table.getValue("HabilitarEjecutivoDigital"));
            ds.setValue("DuplicadoNombre", table.getValue("DuplicadoNombre"));
            ds.setValue("DuplicadoTelefono", table.getValue("DuplicadoTelefono"));
            ds.setValue("DuplicadoeMail", table.getValue("DuplicadoeMail"));
            ds.setValue("DuplicadoEmpresa", table.getValue("DuplicadoEmpresa"));
            ds.setValue("HabilitarCatalogos",table.getValue("HabilitarCatalogos"));
            ds.setValue("HabilitarMensajeErrorEmail",table.getValue("HabilitarMensajeErrorEmail"));
            ds.setValue("VersionProductiva",table.getValue("VersionProductiva"));
            ds.setValue("HabilitarSeguros", table.getValue("HabilitarSeguros"));


            ds.setValue("IdPuesto", table.getValue("IdPuesto"));

            if(existe) {
                ds.update();
            } else {
                ds.insert();
            }
        }
        // The wrapper is closed once every row has been written.
        ds.close();
    }

    public void saveParamDigitalizar(XMLServiceTable table){
        // The same preference key is written for each row, so with several rows only the last
        // row's value stays; with no rows nothing is written and the previous preference is kept.
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("HabilitarDigitalizar", table.getValue("HabilitarDigitalizar"));
            editor.apply();
        }
    }

    public void saveParamCaptura(XMLServiceTable table){
        // Same pattern as saveParamDigitalizar for the HabilitarCaptura key: the last row wins,
        // and an empty table leaves the preference unchanged.
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("HabilitarCaptura", table.getValue("HabilitarCaptura"));
            editor.apply();
        }
    }

    public void saveConfiguracion(XMLServiceTable table) {

        // An empty response leaves the stored configuration as it is; otherwise every existing row
        // is deleted first and each response row inserted, so Configuracion mirrors the last
        // non-empty response read by getParametroDeSistema and isValidLlamada.
        if(table.getRows().size() > 0) {
            Configuracion conf = new Configuracion(getDatabase());
            conf.deleteAll(null);
            for (int i = 0; i < table.getRows().size(); i++) {
                table.moveTo(i);
                conf.addRow();
                conf.setValue("Proceso", table.getValue("Proceso"));
                conf.setValue("Variable", table.getValue("Variable"));
                conf.setValue("Valor", table.getValue("Valor"));
                conf.setValue("Editable", table.getValue("Editable"));
                conf.insert();
            }
            conf.close();
        }
    }

    public void saveMarcas(XMLServiceTable table){

        Marcas marcas = new Marcas(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            marcas.addRow();
            // Upsert keyed on IdMarca: the key is set before searchById, and the other columns
            // after it.
            marcas.setValue("IdMarca", table.getValue("IdMarca"));
            boolean existe = marcas.searchById();
            marcas.setValue("Nombre", table.getValue("Nombre"));
            marcas.setValue("Activo", table.getValue("Activo"));
            marcas.setValue("IdModificado", table.getValue("IdModificado"));
            marcas.setValue("Modificado", table.getValue("Modificado"));
            marcas.setValue("IdPais", table.getValue("IdPais"));
            if(existe) {
                marcas.update();
            } else {
                marcas.insert();
            }
        }
        marcas.close();
    }

    public void saveColoresAux(XMLServiceTable table, String idMarca){

        // Unlike saveColores, the brand comes from the caller (saveXML passes valores[1]) and the
        // Interior column is not set.
        Colores colorAux = new Colores(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            colorAux.addRow();
            colorAux.setValue("IdColor", table.getValue("IdColor"));
            boolean existe = colorAux.searchById();
            colorAux.setValue("Nombre", table.getValue("Nombre"));
            colorAux.setValue("IdMarca", idMarca);

            if(existe) {
                colorAux.update();
            } else {
                colorAux.insert();
            }
        }
        colorAux.close();
    }

    public void saveColores(XMLServiceTable table){

        Colores colores = new Colores(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            colores.addRow();
            colores.setValue("IdColor", table.getValue("IdColor"));
            boolean existe = colores.searchById();
            colores.setValue("Nombre", table.getValue("Nombre"));
            colores.setValue("Interior", table.getValue("Interior"));
            colores.setValue("IdMarca", table.getValue("IdMarca"));

            if(existe) {
                colores.update();
            } else {
                colores.insert();
            }
        }
        colores.close();
    }

    public void saveAutos(XMLServiceTable table, String idMarca, String modelo){

        // Upsert keyed on IdAuto, the same pattern as the other save methods.
        Autos vehiculo = new Autos(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            vehiculo.addRow();
            vehiculo.setValue("IdAuto", table.getValue("IdAuto"));
            boolean existe = vehiculo.searchById();
            vehiculo.setValue("Nombre", table.getValue("Nombre"));
            vehiculo.setValue("IdModificado", table.getValue("IdModificado"));
            vehiculo.setValue("Modificado", table.getValue("Modificado"));

            // A brand passed by the caller overrides the row's own IdMarca; with null, the row's
            // value is used.
            if(idMarca != null) {
                vehiculo.setValue("IdMarca", idMarca);
            } else {
                vehiculo.setValue("IdMarca", table.getValue("IdMarca"));
            }

            // Modelo is written only when the caller gives one; otherwise this method does not set
            // it.
            if(modelo != null) {
                vehiculo.setValue("Modelo", modelo);
            }

            if(existe) {
                vehiculo.update();
            } else {
                vehiculo.insert();
            }
        }
        vehiculo.close();

    }

    public void saveProductos(XMLServiceTable table){

        // Upsert keyed on IdProducto, taking Modelo from each response row.
        Productos productos = new Productos(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            productos.addRow();
            productos.setValue("IdProducto", table.getValue("IdProducto"));
            boolean existe = productos.searchById();
            productos.setValue("Nombre", table.getValue("Nombre"));
            productos.setValue("IdAuto", table.getValue("IdAuto"));
            productos.setValue("Modelo", table.getValue("Modelo"));

            if(existe) {
                productos.update();
            } else {
                productos.insert();
            }
        }
        productos.close();
    }

    public void saveProductosSinModelo(XMLServiceTable table, String modelo){

        // Same as saveProductos, except that every row gets the Modelo passed by the caller.
        Productos productos = new Productos(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            productos.addRow();
            productos.setValue("IdProducto", table.getValue("IdProducto"));
            boolean existe = productos.searchById();
            productos.setValue("Nombre", table.getValue("Nombre"));
            productos.setValue("IdAuto", table.getValue("IdAuto"));
            productos.setValue("Modelo", modelo);

            if(existe) {
                productos.update();
            } else {
                productos.insert();
            }
        }
        productos.close();
    }

    public void saveQuejas(XMLServiceTable table){

        Quejas quejas = new Quejas(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            quejas.addRow();
            // Both IdQueja and IdProspecto are set before searchById runs; the remaining columns
            // are set after the lookup.
            quejas.setValue("IdQueja", table.getValue("IdQueja"));
            quejas.setValue("IdProspecto", table.getValue("IdProspecto"));
            boolean existe = quejas.searchById();
            quejas.setValue("Fecha", table.getValue("Fecha"));
            quejas.setValue("Observaciones", table.getValue("Observaciones"));
            quejas.setValue("Inicio", table.getValue("Inicio"));
            quejas.setValue("Fin", table.getValue("Fin"));
            quejas.setValue("IdCreado", table.getValue("IdCreado"));
            quejas.setValue("Registro", table.getValue("Registro"));

            if(existe) {
                quejas.update();
            } else {
                quejas.insert();
            }
        }
        quejas.close();
    }

    public void saveTipoServicio(XMLServiceTable table){

        // Upsert keyed on IdTipoDeServicio.
        TipoServicio tiposServicios = new TipoServicio(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            tiposServicios.addRow();
            tiposServicios.setValue("IdTipoDeServicio", table.getValue("IdTipoDeServicio"));
            boolean existe = tiposServicios.searchById();
            tiposServicios.setValue("Titulo", table.getValue("Titulo"));
            tiposServicios.setValue("Observaciones", table.getValue("Observaciones"));
            tiposServicios.setValue("Activo", table.getValue("Activo"));


            if(existe) {
                tiposServicios.update();
            } else {
                tiposServicios.insert();
            }
        }

        tiposServicios.close();
    }

    public void saveTipoServicioDetalle(XMLServiceTable table){

        // Upsert keyed on IdTipoDeServicioDetalle; each detail keeps its parent id in
        // IdTipoDeServicio.
        TipoServicioDetalle tipoServicioDetalle = new TipoServicioDetalle(getDatabase());

        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            tipoServicioDetalle.addRow();
            tipoServicioDetalle.setValue("IdTipoDeServicioDetalle", table.getValue("IdTipoDeServicioDetalle"));
            boolean existe = tipoServicioDetalle.searchById();
            tipoServicioDetalle.setValue("Titulo", table.getValue("Titulo"));
            tipoServicioDetalle.setValue("Observaciones", table.getValue("Observaciones"));
            tipoServicioDetalle.setValue("Activo", table.getValue("Activo"));
            tipoServicioDetalle.setValue("IdTipoDeServicio", table.getValue("IdTipoDeServicio"));

            if(existe) {
                tipoServicioDetalle.update();
            } else {
                tipoServicioDetalle.insert();
            }
        }

        tipoServicioDetalle.close();
    }

    /**
     * Deletes the stored photos for the VIN of the first response row, quoted with
     * sqlEscapeString; photos for other VINs in the same response are not cleared.
     */
    private void getDeleteTableInventarioFoto(XMLServiceTable table) {

        InventarioFoto inventarioFoto = new InventarioFoto(getDatabase());

        String e = "";

        if (table.getRows().size() > 0) {
            table.moveTo(0);
            e = table.getValue("VIN");
        }

        inventarioFoto.addRow();
        inventarioFoto.delete("VIN =" + DatabaseUtils.sqlEscapeString(String.valueOf(e)));
        inventarioFoto.close();

    }


    /**
     * Deletes the stored logos for the IdMarca of the first response row, quoted with
     * sqlEscapeString.
     */
    private void getDeleteTableLogoMarca(XMLServiceTable table) {

        LogoMarca logoMarca = new LogoMarca(getDatabase());

        String e = "";

        if (table.getRows().size() > 0) {
            table.moveTo(0);
            e = table.getValue("IdMarca");
        }

        logoMarca.addRow();
        logoMarca.delete("IdMarca =" + DatabaseUtils.sqlEscapeString(String.valueOf(e)));
        logoMarca.close();

    }

    public void saveInventarioFotoImagen(XMLServiceTable table){
        // Existing photos for the vehicle are removed first, so the response replaces the set
        // instead of adding to it.
        getDeleteTableInventarioFoto(table);

        InventarioFoto inventario = new InventarioFoto(getDatabase());

        Date now = new Date();
        // One timestamp in device-local time, formatted yyyy-MM-dd HH:mm:ss, is stamped on every
        // photo saved in this call.
        String date_modificado = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);

        // Se guardan como máximo 12 imágenes
        for (int i = 0; i < Math.min(12,table.getRows().size()); i++) {
            // IdFoto and VIN are both set before searchById; the other columns follow the lookup.
            table.moveTo(i);
            inventario.addRow();
            inventario.setValue("IdFoto", table.getValue("IdFoto"));
            inventario.setValue("VIN", table.getValue("VIN"));
            boolean existe = inventario.searchById();
            inventario.setValue("Nombre", table.getValue("Nombre"));
            inventario.setValue("Principal", table.getValue("Principal"));
            inventario.setValue("Servidor", "1");
            inventario.setValue("Tipo", "0");
            inventario.setValue("Modificado", date_modificado);

            if(existe){
                inventario.update();
            }
            else{
                inventario.insert();
            }
        }

        inventario.close();

    }

    public void saveModelosProductos(XMLServiceTable table, String idMarca){

        // All key columns, IdAuto, IdProducto and Modelo, are set before searchById, unlike most
        // save methods; without an idMarca argument this method sets no IdMarca.
        Modelos productos = new Modelos(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            productos.addRow();
            productos.setValue("IdAuto", table.getValue("IdAuto"));
            productos.setValue("IdProducto", table.getValue("IdProducto"));
            productos.setValue("Modelo", table.getValue("Modelo"));

            if(idMarca != null) {
                productos.setValue("IdMarca", idMarca);
            }

            if(productos.searchById()) {
                productos.update();
            } else {
                productos.insert();
            }
        }
        productos.close();

    }

    public void saveLogoMarca(XMLServiceTable table){

        // The brand's stored logos are deleted before the response rows are written.
        getDeleteTableLogoMarca(table);

        LogoMarca logoMarca = new LogoMarca(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            logoMarca.addRow();
            logoMarca.setValue("IdMarca", table.getValue("IdMarca"));
            boolean existe = logoMarca.searchById();
            logoMarca.setValue("Nombre", table.getValue("Nombre"));

            if(existe){
                logoMarca.update();
            }
            else{
                logoMarca.insert();
            }
        }
        logoMarca.close();
    }

    public void saveListaDeCitasDeServicio(XMLServiceTable table){

        // Every column is set before searchById; the local Status column takes the response's
        // StatusCitaDeServicio value.
        CitasDeServicio citas = new CitasDeServicio(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            citas.addRow();
            citas.setValue("IdCita", table.getValue("IdCita"));
            citas.setValue("IdRampa", table.getValue("IdRampa"));
            citas.setValue("IdProspecto", table.getValue("IdProspecto"));
            citas.setValue("Fecha", table.getValue("Fecha"));
            citas.setValue("IdAuto", table.getValue("IdAuto"));
            citas.setValue("IdProducto", table.getValue("IdProducto"));
            citas.setValue("Kilometraje", table.getValue("Kilometraje"));
            citas.setValue("ObservacionesCitaDeServicio", table.getValue("ObservacionesCitaDeServicio"));
            citas.setValue("Status", table.getValue("StatusCitaDeServicio"));
            citas.setValue("TituloRampasDeServicio", table.getValue("TituloRampasDeServicio"));
            citas.setValue("ObservacionesRampasDeServicio", table.getValue("ObservacionesRampasDeServicio"));
            citas.setValue("TituloTipoDeServicio", table.getValue("TituloTipoDeServicio"));
            citas.setValue("Observaciones", table.getValue("Observaciones"));
            citas.setValue("TituloTipoDeServicioDetalle", table.getValue("TituloTipoDeServicioDetalle"));
            citas.setValue("Producto", table.getValue("Producto"));

            if(citas.searchById()){
                citas.update();
            }
            else{
                citas.insert();
            }
        }
        citas.close();
    }

    public void saveDispositivosMovilesDisponibles(XMLServiceTable table){

        // Each response row feeds four tables: a session row with IdEjecutivo as IdUsuario, a
        // device row, a login row with eMail set before its lookup, and a registered-device row
        // with eMail and IdMarca set before its lookup.
        DatosDeSesion sesion = new DatosDeSesion(getDatabase());
        DispositivosMoviles dispositivosMoviles = new DispositivosMoviles(getDatabase());
        DispositivosMovilesLogin dispositivosMovilesLogin = new DispositivosMovilesLogin(getDatabase());
        DispositivosMovilesRegistrados dispositivosMovilesRegistrados = new DispositivosMovilesRegistrados(getDatabase());


        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);

            sesion.addRow();
            sesion.setValue("IdUsuario", table.getValue("IdEjecutivo"));
            // The IdUsuario key is set before searchById, so a user already stored by
            // saveDatosDeSesion is updated rather than duplicated.
            boolean existe = sesion.searchById();
            sesion.setValue("IdMarca", table.getValue("IdMarca"));
            sesion.setValue("IdDistribuidor", table.getValue("IdDistribuidor"));
            sesion.setValue("eMail", table.getValue("eMail"));
            sesion.setValue("HabilitarMultimarca", table.getValue("HabilitarMultimarca"));
            // Logged takes the response's Sesion value; getDatosDeSessionActiva later selects rows
            // where Logged is non-zero.
            sesion.setValue("Logged", table.getValue("Sesion"));
            // IdConcesionario is filled with the dealer id, and MantenerSesion and Servidor come
            // from the Mantuvo and PoolName columns.
            sesion.setValue("IdConcesionario", table.getValue("IdDistribuidor"));
            sesion.setValue("MantenerSesion", table.getValue("Mantuvo"));
            sesion.setValue("Servidor", table.getValue("PoolName"));
            sesion.setValue("IdProspecto", table.getValue("IdProspecto"));
            sesion.setValue("IdPerfil", table.getValue("IdPerfil"));
            sesion.setValue("Perfil", table.getValue("Perfil"));
            sesion.setValue("Licencia", table.getValue("Licencia"));
            sesion.setValue("Usuario", table.getValue("Usuario"));
            sesion.setValue("Distribuidor", table.getValue("Distribuidor"));
            sesion.setValue("IdPais", table.getValue("IdPais"));
            sesion.setValue("IdTipoNegocio", table.getValue("IdTipoNegocio"));
            if(existe){ sesion.update();}
            else{ sesion.insert();}

            dispositivosMoviles.addRow();
            dispositivosMoviles.setValue("IdMarca", table.getValue("IdMarca"));
            dispositivosMoviles.setValue("IdDistribuidor", table.getValue("IdDistribuidor"));
            dispositivosMoviles.setValue("IdEjecutivo", table.getValue("IdEjecutivo"));
            dispositivosMoviles.setValue("IdProspecto", table.getValue("IdProspecto"));
            dispositivosMoviles.setValue("eMail", table.getValue("eMail"));
            // All five device columns are set before searchById decides between update and insert.
            if(dispositivosMoviles.searchById()){ dispositivosMoviles.update();}
            else{ dispositivosMoviles.insert();}

            dispositivosMovilesLogin.addRow();
            dispositivosMovilesLogin.setValue("eMail", table.getValue("eMail"));
            // The login row's existence is checked on eMail alone, before the password and flags
            // are set.
            boolean existeLogin = dispositivosMovilesLogin.searchById();

            dispositivosMovilesLogin.setValue("Password", table.getValue("Password"));
            dispositivosMovilesLogin.setValue("Acepto", table.getValue("Acepto"));
            dispositivosMovilesLogin.setValue("Confirmo", table.getValue("Confirmado"));
            dispositivosMovilesLogin.setValue("Mantuvo", table.getValue("Mantuvo"));
            dispositivosMovilesLogin.setValue("Sesion", table.getValue("Sesion"));
            if(existeLogin){dispositivosMovilesLogin.update();}
            else{dispositivosMovilesLogin.insert();}

            dispositivosMovilesRegistrados.addRow();
            dispositivosMovilesRegistrados.setValue("eMail", table.getValue("eMail"));
            dispositivosMovilesRegistrados.setValue("IdMarca", table.getValue("IdMarca"));
            boolean existeDM = dispositivosMovilesRegistrados.searchById();
            dispositivosMovilesRegistrados.setValue("IdDispositivo", table.getValue("IdDispositivo"));
            dispositivosMovilesRegistrados.setValue("Dispositivo", table.getValue("Dispositivo"));

            if(existeDM){dispositivosMovilesRegistrados.update();}
            else{dispositivosMovilesRegistrados.insert();}



        }



        dispositivosMoviles.close();
        dispositivosMovilesLogin.close();
        dispositivosMovilesRegistrados.close();
        sesion.close();


    }

    public void saveListaDeInventario(XMLServiceTable table){

        // For each unit stored, its brand, car, product and both colours are upserted too, so the
        // catalogue tables hold the ids the inventory row refers to.
        Autos vehiculo = new Autos(getDatabase());
        Marcas marcas = new Marcas(getDatabase());
        Productos productos = new Productos(getDatabase());
        Colores colores = new Colores(getDatabase());
        Inventario inventario = new Inventario(getDatabase());
        System.out.println("************************" + table.getRows().size());
        for (int i = 0; i < table.getRows().size(); i++) {

            table.moveTo(i);
            // Only units with Vendido equal to 0 and Activo equal to 1 are stored; any other row
            // is skipped without touching rows already saved.
            if( table.getValue("Vendido").equals("0") && table.getValue("Activo").equals("1") ) {
                Log.i("saveListaDeInventario", "---");
                Log.i("saveListaDeInventario", String.valueOf(i));
                Log.i("saveListaDeInventario", "---");
                inventario.addRow();
                inventario.setValue("NoSerie", table.getValue("NoSerie"));
                boolean existe = inventario.searchById();
                inventario.setValue("NoMotor", table.getValue("NoMotor"));
                inventario.setValue("NoInventario", table.getValue("NoInventario"));
                inventario.setValue("IdProducto", table.getValue("IdProducto"));
                inventario.setValue("IdColor", table.getValue("IdColor"));
                inventario.setValue("IdColorInterior", table.getValue("IdColorInterior"));
                inventario.setValue("Modelo", table.getValue("Modelo"));
                inventario.setValue("Ingreso", table.getValue("Ingreso"));
                inventario.setValue("Modificado", table.getValue("Modificado"));
                // Missing or blank numeric fields are stored as 0 and missing observations as
                // empty text, so a row with no Kilometraje value is saved with Kilometraje 0.
                inventario.setValue("Kilometraje", table.getValue("Kilometraje") != null && !table.getValue("Kilometraje").isEmpty() ? table.getValue("Kilometraje") : "0");
                inventario.setValue("PrecioCompra", table.getValue("PrecioCompra") != null && !table.getValue("PrecioCompra").isEmpty() ? table.getValue("PrecioCompra") : "0");
                inventario.setValue("PrecioVenta", table.getValue("PrecioVenta") != null && !table.getValue("PrecioVenta").isEmpty() ? table.getValue("PrecioVenta") : "0");
                inventario.setValue("Servidor", table.getValue("Servidor"));
                inventario.setValue("IdCalificacion", table.getValue("IdCalificacion"));
                inventario.setValue("Observaciones", table.getValue("Observaciones") != null && !table.getValue("Observaciones").isEmpty() ? table.getValue("Observaciones") : "");

                if (existe) {
                    inventario.update();
                } else {
                    inventario.insert();
                }


                // The brand name comes from the Marca column; only IdMarca and Nombre are set
                // here.
                marcas.addRow();
                marcas.setValue("IdMarca", table.getValue("IdMarca"));
                boolean existeMarca = marcas.searchById();
                marcas.setValue("Nombre", table.getValue("Marca"));

                if (existeMarca) {
                    marcas.update();
                } else {
                    marcas.insert();
                }


                // The car name comes from the Auto column and is linked to the unit's brand.
                vehiculo.addRow();
                vehiculo.setValue("IdAuto", table.getValue("IdAuto"));
                boolean existeAutos = vehiculo.searchById();
                vehiculo.setValue("Nombre", table.getValue("Auto"));
                vehiculo.setValue("IdMarca", table.getValue("IdMarca"));

                if (existeAutos) {
                    vehiculo.update();
                } else {
                    vehiculo.insert();
                }

                // The product name comes from the Producto column and is linked to the unit's car.
                productos.addRow();
                productos.setValue("IdProducto", table.getValue("IdProducto"));
                boolean existeProductos = productos.searchById();
                productos.setValue("Nombre", table.getValue("Producto"));
                productos.setValue("IdAuto", table.getValue("IdAuto"));

                if (existeProductos) {
                    productos.update();
                } else {
                    productos.insert();
                }


                // Each unit carries an exterior and an interior colour; both go to Colores under
                // the same brand, told apart by Interior 0 and 1.
                colores.addRow();
                colores.setValue("IdColor", table.getValue("IdColor"));
                boolean existeColores = colores.searchById();
                colores.setValue("Nombre", table.getValue("Color"));
                colores.setValue("Interior", "0");
                colores.setValue("IdMarca", table.getValue("IdMarca"));

                if (existeColores) {
                    colores.update();
                } else {
                    colores.insert();
                }

                colores.addRow();
                colores.setValue("IdColor", table.getValue("IdColorInterior"));
                boolean existeColoresInt = colores.searchById();
                colores.setValue("Nombre", table.getValue("ColorInterior"));
                colores.setValue("Interior", "1");
                colores.setValue("IdMarca", table.getValue("IdMarca"));

                if (existeColoresInt) {
                    colores.update();
                } else {
                    colores.insert();
                }
            }

        }

        marcas.close();
        vehiculo.close();
        productos.close();
        colores.close();
        inventario.close();

    }

    public void saveListaDeMensajes(XMLServiceTable table){

        // Upsert keyed on IdMensaje; the folio and sender columns are set after the lookup.
        Mensajes mensajes = new Mensajes(getDatabase());

        for (int i = 0; i < table.getRows().size(); i++) {

            table.moveTo(i);

            mensajes.addRow();
            mensajes.setValue("IdMensaje", table.getValue("IdMensaje"));
            boolean existe = mensajes.searchById();
            mensajes.setValue("Titulo", table.getValue("Titulo"));
            mensajes.setValue("Tipo", table.getValue("Tipo"));
            mensajes.setValue("Folio", table.getValue("Folio"));
            mensajes.setValue("Fecha", table.getValue("Fecha"));
            mensajes.setValue("IdGenerado", table.getValue("IdGenerado"));
            mensajes.setValue("Generado", table.getValue("Generado"));

            if (existe) {
                mensajes.update();
            } else {
                mensajes.insert();
            }
        }

        mensajes.close();

    }

    public void saveListaDeMensajesParticipantesProspectos(XMLServiceTable table){

        // Upsert keyed on IdMensaje; IdParticipante is set after the lookup with the other
        // columns.
        MensajesParticipantesProspectos mensajes = new MensajesParticipantesProspectos(getDatabase());

        for (int i = 0; i < table.getRows().size(); i++) {

            table.moveTo(i);

            mensajes.addRow();
            mensajes.setValue("IdMensaje", table.getValue("IdMensaje"));
            boolean existe = mensajes.searchById();
            mensajes.setValue("Titulo", table.getValue("Titulo"));
            mensajes.setValue("Tipo", table.getValue("Tipo"));
            mensajes.setValue("Fecha", table.getValue("Fecha"));
            mensajes.setValue("IdGenerado", table.getValue("IdGenerado"));
            mensajes.setValue("Generado", table.getValue("Generado"));
            mensajes.setValue("IdParticipante", table.getValue("IdParticipante"));

            if (existe) {
                mensajes.update();
            } else {
                mensajes.insert();
            }
        }

        mensajes.close();

    }

    public void saveMensajesDetalle(XMLServiceTable table){

        MensajesDetalle mensajes = new MensajesDetalle(getDatabase());

        for (int i = 0; i < table.getRows().size(); i++) {

            table.moveTo(i);

            mensajes.addRow();
            // IdMensaje and IdDetalle are both set before searchById runs.
            mensajes.setValue("IdMensaje", table.getValue("IdMensaje"));
            mensajes.setValue("IdDetalle", table.getValue("IdDetalle"));
            boolean existe = mensajes.searchById();
            mensajes.setValue("Fecha", table.getValue("Fecha"));
            mensajes.setValue("Tipo", table.getValue("Tipo"));
            mensajes.setValue("Titulo", table.getValue("Titulo"));
            mensajes.setValue("Mensaje", table.getValue("Mensaje"));
            mensajes.setValue("IdEnviado", table.getValue("IdEnviado"));

            if (existe) {
                mensajes.update();
            } else {
                mensajes.insert();
            }
        }

        mensajes.close();

    }

    public void saveMensajesParticipantes(XMLServiceTable table){

        MensajesLeidos mensajes = new MensajesLeidos(getDatabase());

        for (int i = 0; i < table.getRows().size(); i++) {

            table.moveTo(i);

            mensajes.addRow();
            // Writes participant rows into MensajesLeidos, with IdMensaje and IdParticipante both
            // set before searchById runs.
            mensajes.setValue("IdMensaje", table.getValue("IdMensaje"));
            mensajes.setValue("IdParticipante", table.getValue("IdParticipante"));
            boolean existe = mensajes.searchById();
            mensajes.setValue("Titulo", table.getValue("Titulo"));
            mensajes.setValue("Tipo", table.getValue("Tipo"));
            mensajes.setValue("Fecha", table.getValue("Fecha"));
            mensajes.setValue("IdGenerado", table.getValue("IdGenerado"));
            mensajes.setValue("Generado", table.getValue("Generado"));

            if (existe) {
                mensajes.update();
            } else {
                mensajes.insert();
            }
        }

        mensajes.close();

    }


    public int numberOfRows(){
        // Uses its own helper and a readable handle, closed before returning, separate from
        // databaseHelper; queryNumEntries counts the rows in FirmaCorreo.
        CALDEDEX caldedex  = new CALDEDEX(this);
        SQLiteDatabase db = caldedex.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "FirmaCorreo");
        db.close();
        return numRows;
    }

    public void inicializarFirma(){
        try{
            // The default signature row with IdFirma 1 is inserted only when the table is empty,
            // so repeated logins do not add copies; any exception is logged and ignored.
            if(numberOfRows() == 0){
                CALDEDEX caldedex  = new CALDEDEX(this);
                SQLiteDatabase db = caldedex.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put("IdFirma", "1");
                values.put("Firma", "Enviado desde Seek Op Mobile");

                db.insert("FirmaCorreo",null,values);
                db.close();
            }
        } catch (Exception e){
            Log.e("Firma", e.getMessage());
        }
    }

    public void saveDistribuidores(XMLServiceTable table){

        // Upsert keyed on IdDistribuidor, including address, web pages and coordinates.
        Distribuidores distribuidores = new Distribuidores(getDatabase());
        for (int i = 0; i < table.getRows().size(); i++) {
            table.moveTo(i);
            distribuidores.addRow();
            distribuidores.setValue("IdDistribuidor", table.getValue("IdDistribuidor"));
            boolean existe = distribuidores.searchById();
            distribuidores.setValue("Nombre", table.getValue("Nombre"));
            distribuidores.setValue("IdMarca", table.getValue("IdMarca"));
            distribuidores.setValue("Calle", table.getValue("Calle"));
            distribuidores.setValue("Colonia", table.getValue("Colonia"));
            distribuidores.setValue("CodigoPostal", table.getValue("CodigoPostal"));
            distribuidores.setValue("Delegacion",table.getValue("Delegacion"));
            distribuidores.setValue("Telefonos", table.getValue("Telefonos"));
            distribuidores.setValue("PaginaWEB", table.getValue("PaginaWEB"));
            distribuidores.setValue("PaginaWEBCotizador", table.getValue("PaginaWEBCotizador"));

            distribuidores.setValue("Latitud", table.getValue("Latitud"));
            distribuidores.setValue("Longitud", table.getValue("Longitud"));


            distribuidores.setValue("Licencia", table.getValue("Licencia"));
            distribuidores.setValue("IdModificado", table.getValue("IdModificado"));
            distribuidores.setValue("Modificado", table.getValue("Modificado"));

            if(existe){
                distribuidores.update();
            }
            else{
                distribuidores.insert();
            }
        }

        distribuidores.close();
    }

    public void saveXML(XMLService xmlService, String... valores){

        // Sends each table in a parsed response to a save method by its name, compared without
        // regard to case, and ignores unknown names. valores[0] is the brand for Autos and
        // ModelosProductos tables, and valores[1] is the model for Autos and the brand for
        // ColoresAux, so those names need enough arguments or indexing fails.
        ultimosMensajes = null;

        if(xmlService != null) {
            int numTablas = xmlService.getTableCount();

            for (int i = 0; i < numTablas; i++) {

                tableXML = xmlService.getTable(i);

                // Each table advances the bar by an equal share from integer division over
                // numTablas+1, so the bar stops short of 100; 3 tables give 25 each and end at 75,
                // 7 tables give 12 each and end at 84.
                int porcentaje = 100/(numTablas+1);

                // Works with a horizontal dialog from initProgressDialog, which stays hidden until
                // this first show call.
                if(progress != null) {
                    progress.incrementProgressBy(porcentaje);
                    progress.show();
                }


                if (tableXML.getName().equalsIgnoreCase("Colores")) {

                    saveColores(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("ColoresAux")) {

                    saveColoresAux(tableXML, valores[1]);

                }

                else if (tableXML.getName().equalsIgnoreCase("DispositivosMovilesDisponibles")) {

                    saveDispositivosMovilesDisponibles(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("ListaDeMensajes")) {

                    saveListaDeMensajes(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("ListaDeMensajesParticipantesProspectos")) {

                    saveListaDeMensajesParticipantesProspectos(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("MensajesDetalle")) {

                    saveMensajesDetalle(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("ListaDeMensajesParticipantes")) {

                    saveMensajesParticipantes(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("Distribuidores")) {

                    saveDistribuidores(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("Autos") || tableXML.getName().equalsIgnoreCase("AutosAux")) {

                    // Both the plain and Aux variants go through saveAutos with the caller's brand
                    // and model.
                    saveAutos(tableXML, valores[0], valores[1]);

                }

                else if (tableXML.getName().equalsIgnoreCase("listademodelosproductos")) {

                    // This table name is stored through saveProductos.
                    saveProductos(tableXML);

                }

                else if (tableXML.getName().equalsIgnoreCase("ModelosProductos") || tableXML.getName().equalsIgnoreCase("ModelosProductosAux")) {

                    saveModelosProductos(tableXML, valores[0]);

                }

                else if (tableXML.getName().equalsIgnoreCase("ListaDeCitasDeServicio")) {

                    saveListaDeCitasDeServicio(tableXML);

                }

                else if(tableXML.getName().equalsIgnoreCase("Quejas")) {

                    saveQuejas(tableXML);

                }

                else if(tableXML.getName().equalsIgnoreCase("TiposDeServicio")) {

                    saveTipoServicio(tableXML);

                }

                else if(tableXML.getName().equalsIgnoreCase("TiposDeServicioDetalle")) {

                    saveTipoServicioDetalle(tableXML);

                }

                else if(tableXML.getName().equalsIgnoreCase("InventarioFotoImagen")) {

                    saveInventarioFotoImagen(tableXML);

                }

            }
        }
    }

    public String getCurrencyFormat(double valor){
        // No decimals by default.
        return this.getCurrencyFormat(valor, 0);
    }

    public String getCurrencyFormat(double valor, int minmax){

        // Uses the device's default locale for the symbol and separators; minmax fixes both the
        // minimum and maximum decimals, so 1234.56 with 0 rounds to 1235 and prints as $1,235 in a
        // US locale.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        currencyFormat.setGroupingUsed(true);
        currencyFormat.setMinimumFractionDigits(minmax);
        currencyFormat.setMaximumFractionDigits(minmax);

        return currencyFormat.format(valor);
    }

    public String getIntegerFormat(double valor){

        // Number format with no grouping and no decimals, for example 1234.56 gives 1235 and 2.5
        // gives 2 under the default half-even rounding.
        NumberFormat currencyFormat = NumberFormat.getNumberInstance();
        currencyFormat.setGroupingUsed(false);
        currencyFormat.setMinimumFractionDigits(0);
        currencyFormat.setMaximumFractionDigits(0);

        return currencyFormat.format(valor);
    }

    public String getDecimalFormat(double valor){
        return this.getDecimalFormat(valor, 0);
    }

    public String getDecimalFormat(double valor, int minmax){

        // Pinned to Locale.US, so the output always uses a comma for grouping and a dot for
        // decimals whatever the device locale; 1234.56 with minmax 0 gives 1,235 and with 2 gives
        // 1,234.56.
        NumberFormat currencyFormat = NumberFormat.getNumberInstance(Locale.US);
        currencyFormat.setGroupingUsed(true);
        currencyFormat.setMinimumFractionDigits(minmax);
        currencyFormat.setMaximumFractionDigits(minmax);

        return currencyFormat.format(valor);
    }

    public String getPercentFormat(double valor){
        return this.getPercentFormat(valor, 0);
    }

    public String getPercentFormat(double valor, int minmax){

        // The percent instance multiplies by 100, so 0.256 gives 26% with minmax 0 and 25.6% with
        // minmax 1, using the default locale's symbols.
        NumberFormat currencyFormat = NumberFormat.getPercentInstance();
        currencyFormat.setMinimumFractionDigits(minmax);
        currencyFormat.setMaximumFractionDigits(minmax);

        return currencyFormat.format(valor);
    }

    @Override
    public void onSuccessfulRequest() {
        // Default callbacks for requests whose caller is this activity; subclasses override them
        // for their own response handling.
        dismissProgressDialog();
    }

    @Override
    public void onSuccessfulRequest(XmlObject xmlobject) {
        dismissProgressDialog();
    }

    @Override
    public void onFailedRequest(String responseCode) {
        // A failed request always ends in the error alert below.
        showErrorMensaje(responseCode);
    }

    public void showErrorMensaje(String error){

        try {
            // A response code of 0 selects the connection message and any other code the generic
            // one; a null code throws inside the try and is only logged.
            String errorMessage = (error.equals("0") ? "Revise su conexión a Internet" : "Error al procesar la solicitud");
            dismissProgressDialog();
            AlertDialog.Builder aladBuilder = showAlertDialog("Error", errorMessage);
            aladBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            aladBuilder.show();
        } catch (Exception e){
            Log.e("AlertDialog", "No pudo mostrarse dialog");
        }
    }

    public void setIdInterface(String id) {
        idInterface = id;
    }

    /**
     * These setters change the identity used by the next initRequestManager or initXMLService
     * call; when a session row exists, those calls overwrite idMake, idDealer, eMail, licencia and
     * poolname from it.
     */
    public String getIdMake() { return idMake; }

    public void setIdMake(String id) {
        idMake = id;
    }

    public void setIdDealer(String id) { idDealer = id; }

    public void setLicencia(String licencia) { this.licencia = licencia; }

    public void seteMail(String eMail) { this.eMail = eMail; }

    public void setPoolname(String id) { poolname = id; }

    public boolean checkEmail(String correo){

        boolean b = false;
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*" +
                "@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        Matcher mather = pattern.matcher(correo);
        if (mather.matches()) {
            b = true;
        }

        return b;
    }

    /**
     * Citas rows are upserted by saveListaDeCitasDeServicio.
     */
    public CitasDeServicio getCitasDeServicio() {
        return this.getCitasDeServicio(null);
    }

    public CitasDeServicio getCitasDeServicio(String condicion){
        CitasDeServicio cds = new CitasDeServicio(getDatabase());
        cds.search(condicion);
        return cds;
    }
    public CitasDeServicio getCitasDeServicio(String condicion, String orderBy){
        CitasDeServicio cds = new CitasDeServicio(getDatabase());
        cds.search(condicion, orderBy);
        return cds;
    }

    public ConfiguracionAplicacion getConfiguracionAplicacion() {
        return this.getConfiguracionAplicacion(null);
    }

    /**
     * ConfiguracionAplicacion is read here only; no save method in this class writes it.
     */
    public ConfiguracionAplicacion getConfiguracionAplicacion(String condicion){
        ConfiguracionAplicacion config = new ConfiguracionAplicacion(getDatabase());
        config.search(condicion);
        return config;
    }

    public Configuracion getConfiguracion() {
        return this.getConfiguracion(null);
    }

    /**
     * Configuracion is filled by saveConfiguracion; getParametroDeSistema wraps this with an
     * escaped Proceso and Variable lookup.
     */
    public Configuracion getConfiguracion(String condicion){
        Configuracion config = new Configuracion(getDatabase());
        config.search(condicion);
        return config;
    }

    public CitasDeServicio getCitasDeServicio(String condicion, String orderBy, String groupBy){
        CitasDeServicio cds = new CitasDeServicio(getDatabase());
        cds.search(condicion, orderBy, groupBy);
        return cds;
    }

    public com.caldedex.mobile.common.xml.XMLService initXMLService(SICOProcessRequest caller, String xmlService, boolean emailUsuario){

        // Loads the session into the fields before the password is computed, the same order as
        // initRequestManager.
        DatosDeSesion ds = getDatosDeSession();
        if(!ds.isEmpty()) {
            idMake = ds.getValue("IdMarca");
            idDealer = ds.getValue("IdDistribuidor");
            eMail = ds.getValue("eMail");
            licencia = ds.getValue("Licencia");
            poolname = ds.getValue("Servidor");
        }

        // Builds the XMLService from the xml package, not the database one used by saveXML; the
        // password is computed at this moment, so it carries the date at which the service was
        // created.
        com.caldedex.mobile.common.xml.XMLService service = new com.caldedex.mobile.common.xml.XMLService(caller, xmlService, idInterface, getCustomDeviceId(), idDealer, getPassword(emailUsuario), idMake, eMail, poolname);

        return service;
    }

    public String getParametroDeSistema(String proceso, String variable){

        String resultado = "";
        // Both values are escaped with sqlEscapeString; String.valueOf turns a null argument into
        // the text null before escaping.
        Configuracion cfg = getConfiguracion("Proceso=" + DatabaseUtils.sqlEscapeString(String.valueOf(proceso))
                + " AND Variable=" + DatabaseUtils.sqlEscapeString(String.valueOf(variable)));
        // Only the first matching row is read when several match.
        if(!cfg.isEmpty()){
            cfg.moveTo(0);
            resultado = cfg.getValue("Valor");
        } else {
            // A missing parameter reads as 0, the same as a stored 0.
            resultado = "0";
        }
        cfg.close();
        return resultado;
    }

    public void generateFailedAlert(){
        // Not cancelable, so the user must pick: retry re-runs the connection test, and exit
        // closes every activity of this task through finishAffinity. A failed retry comes back
        // here, so the loop lasts until the test succeeds or the user exits.
        AlertDialog.Builder builder = showAlertDialog("Error al procesar la solicitud", "Revise su conexión a Internet");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                requestTestService();
            }
        });
        builder.setNegativeButton(R.string.salir, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finishAffinity();
            }
        });
        builder.show();
    }

    private void requestTestService(){

        // Sends a read request with a single Test table; on success it only closes the progress
        // dialog, and on failure it shows the retry alert again.
        com.caldedex.mobile.common.xml.XMLService service = initXMLService(this, "read.xml", true);
        service.initTable("Test");

        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
            }

            @Override
            public void onFailedRequest(String errorMessage) {
                generateFailedAlert();
            }
        });

        initProgressDialog("Revisando conexión...");
        service.execute();

        // Prints the generated request XML for inspection.
        System.out.println("<-- XML Revisando conexión -->");
        System.out.println(service.getXml());
    }

    public String numeroconLada(String pais,String numero) {

        String numeroRegional = "";
        if ("EC".equals(pais)) {
            // For EC, only the last nine characters are kept when there are at least nine, then
            // +593 is put in front, so 0123456789 becomes +593123456789; for any other country the
            // number is returned unchanged.
            numero = 9 <= numero.length() ? numero.substring(numero.length() - 9, numero.length()) : numero;
            numeroRegional = "+593";
        }

        return numeroRegional+numero;
    }



    public void mostrarCustomDialogo(int tipo,String titulo,String Mensaje){
        // The dialog is not cancelable and is added to the fragment manager under the tag Alerta;
        // the instance is kept in alertaCustomGlobal.
        alertaCustomGlobal = new AlertaCustomGlobal(tipo,titulo,Mensaje);
        alertaCustomGlobal.setCancelable(false);
        alertaCustomGlobal.show(getSupportFragmentManager(), "Alerta");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the shared dismissal when the activity is torn down.
        dismissProgressDialog();
    }

    public boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // Works for any package name: GET_ACTIVITIES is requested, but only the absence of
            // NameNotFoundException decides the result.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }




    public static Date getFechaActualD() {
        return  new Date();
    }
    public String addDiasHorasFechaActualD(Date fecha, int cantidad, int tipo){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        // tipo 0 adds hours and any other value adds days; Calendar rolls across day and month
        // borders, so 25 hours from 23:00 lands at 00:00 two days later.
        if(tipo == 0) {
            calendar.add(Calendar.HOUR, cantidad);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, cantidad);
        }

        // Output pattern dd-MM-yyyy HH:mm matches the one requestProcesarSeguimiento parses for
        // programada.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return dateFormat.format(calendar.getTime());
    }

    public void requestProcesarSeguimiento(final String programada, final String IdProspecto, final String IdSeguimiento, final String exitosa, final String idValuacion, final String idStatus){
        // Session data supplies the flags, brand, user and profile sent with the follow-up.
        DatosDeSesion ds = getDatosDeSession();
        com.caldedex.mobile.common.xml.XMLService service = initXMLService(this, "write.xml", true);

        XmlRow row = new XmlRow();
        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", ds.getValue("HabilitarSeminuevos")));
        entry.add(new XmlRow.Entry("HabilitarMultimarca", ds.getValue("HabilitarMultimarca")));
        entry.add(new XmlRow.Entry("IdPais", ds.getValue("IdPais")));

        try {
            // If programada does not match the pattern, the stack trace is printed and the five
            // Programada entries are left out of the request.
            SimpleDateFormat simpleDate =  new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date fecha = simpleDate.parse(programada);
            Calendar mTime = Calendar.getInstance();
            mTime.setTime(fecha);
            entry.add(new XmlRow.Entry("ProgramadaYear", String.valueOf(mTime.get(Calendar.YEAR))));
            // Calendar.MONTH is zero-based, so one is added; the hour comes from HOUR_OF_DAY, so
            // 2:30 pm is sent as 14.
            entry.add(new XmlRow.Entry("ProgramadaMonth", String.valueOf(mTime.get(Calendar.MONTH) + 1)));
            entry.add(new XmlRow.Entry("ProgramadaDay", String.valueOf(mTime.get(Calendar.DAY_OF_MONTH))));
            entry.add(new XmlRow.Entry("ProgramadaHour", String.valueOf(mTime.get(Calendar.HOUR_OF_DAY))));
            entry.add(new XmlRow.Entry("ProgramadaMinute", String.valueOf(mTime.get(Calendar.MINUTE))));
        } catch (ParseException e){
            e.printStackTrace();
        }

        entry.add(new XmlRow.Entry("Exitosa", exitosa));
        entry.add(new XmlRow.Entry("NoLlego","1"));
        entry.add(new XmlRow.Entry("ActNueva", "0"));

        entry.add(new XmlRow.Entry("IdProspecto", IdProspecto));
        entry.add(new XmlRow.Entry("IdSeguimiento", IdSeguimiento));

        entry.add(new XmlRow.Entry("IdTipoActividad", ""));
        entry.add(new XmlRow.Entry("IdTipoActividadDetalle", ""));
        entry.add(new XmlRow.Entry("TipoRechazo", "0"));
        entry.add(new XmlRow.Entry("Observaciones", ""));

        entry.add(new XmlRow.Entry("IdMarca", ds.getValue("IdMarca")));
        entry.add(new XmlRow.Entry("IdAuto", ""));
        entry.add(new XmlRow.Entry("Modelo", ""));
        entry.add(new XmlRow.Entry("IdProducto", ""));

        entry.add(new XmlRow.Entry("IdStatus", idStatus));

        entry.add(new XmlRow.Entry("IdEjecutivoAsignado", ds.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("Aviso", "0"));
        entry.add(new XmlRow.Entry("ObservacionesCumplimiento", ""));

        entry.add(new XmlRow.Entry("IdTipoNegocio", ds.getValue("IdTipoNegocio")));
        entry.add(new XmlRow.Entry("Digital", ds.getValue("HabilitarDigital")));
        entry.add(new XmlRow.Entry("IdUsuario", ds.getValue("IdUsuario")));
        entry.add(new XmlRow.Entry("IdPerfil", ds.getValue("IdPerfil")));
        entry.add(new XmlRow.Entry("HabilitarFlotillas", ds.getValue("HabilitarFlotillas")));
        entry.add(new XmlRow.Entry("HabilitarInterfazDatosFacturacion", ds.getValue("HabilitarInterfazDatosFacturacion")));
        entry.add(new XmlRow.Entry("HabilitarADF", ds.getValue("HabilitarADF")));
        entry.add(new XmlRow.Entry("HabilitarValuacion", ds.getValue("HabilitarValuacion")));
        entry.add(new XmlRow.Entry("HabilitarSeminuevos", ds.getValue("HabilitarSeminuevos")));
        row.setEntry(entry);

        // The row becomes the single CumplirSeguimiento table in the write request.
        service.initTable("CumplirSeguimiento", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {
            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();
                // Both the overall status and the first table's status are checked; a response
                // with no tables or a non-zero overall state is ignored after the dialog is
                // dismissed.
                if(xmlObject.getStatus().getState().equals("0")
                        && xmlObject.getTables().size() > 0) {
                    String state = xmlObject.getTables().get(0).getStatus().getState();
                    switch (state) {
                        case "0": {
                            // With the message OK, nothing is shown; only a successful follow-up
                            // that has a valuation id goes on to requestDescartar.
                            if ("OK".equals(xmlObject.getTables().get(0).getStatus().getMessage())) {
                                if (exitosa.equals("1")) {
                                    if (idValuacion != null) {
                                        requestDescartar(idValuacion,IdProspecto);
                                    }
                                }

                            } else {
                                // Any message other than OK is shown; confirming sets RESULT_OK
                                // and leaves the screen.
                                AlertDialog.Builder builder = showAlertDialog("Registro de Cumplimiento", xmlObject.getTables().get(0).getStatus().getMessage());
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK, null);
                                        onBackPressed();
                                        finish();

                                    }
                                });
                                builder.show();
                            }
                        }
                        break;

                        case "1":{
                            String msg = "Error al procesar la solicitud. El seguimiento no pudo ser registrado.";
                            // A non-empty server message replaces the default error text.
                            if(xmlObject.getTables().get(0).getStatus().getMessage() != null && !xmlObject.getTables().get(0).getStatus().getMessage().isEmpty()) {
                                msg = xmlObject.getTables().get(0).getStatus().getMessage();
                            }

                            AlertDialog.Builder builder = showAlertDialog("Cumplimiento de Seguimiento", msg);
                            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                                // When a valuation id is present, the discard request runs and the
                                // error dialog is never shown; otherwise the dialog appears.
                                if (idValuacion != null) {
                                    requestDescartar(idValuacion,IdProspecto);
                                } else {
                                    builder.show();
                                }
                        } break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                // On failure the failed-alert helper offers a retry that repeats the whole request
                // with the same arguments.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestProcesarSeguimiento(programada,IdProspecto,IdSeguimiento,exitosa,idValuacion,idStatus);
                    }
                });
                failedAlert.generate(CALDEDEXCommonActivity.this);
            }
        });

        // The dialog opens before execute; the success callback dismisses it.
        initProgressDialog("Procesando, espere un momento...");
        service.execute();

        Log.i(TAG, "<-- XML CumplirSeguimiento -->");
        Log.i(TAG, service.getXml());
    }

    private void requestDescartar(final String idValuacion, final String idProspecto) {

        // Write request with a single descartaProspecto table holding the prospect and valuation
        // ids.
        com.caldedex.mobile.common.xml.XMLService service = initXMLService(this, "write.xml", true);

        XmlRow row = new XmlRow();

        ArrayList<XmlRow.Entry> entry = new ArrayList<>();
        entry.add(new XmlRow.Entry("IdProspecto", idProspecto));
        entry.add(new XmlRow.Entry("IdEvaluacion", idValuacion ));
        row.setEntry(entry);

        service.initTable("descartaProspecto", row);
        service.setExecuteListener(new SICOProcessRequest() {
            @Override
            public void onSuccessfulRequest() {

            }

            @Override
            public void onSuccessfulRequest(XmlObject xmlObject) {
                dismissProgressDialog();

                // Same two-level status check as the follow-up request.
                if(xmlObject.getStatus().getState().equals("0")
                        && xmlObject.getTables().size() > 0) {
                    String state = xmlObject.getTables().get(0).getStatus().getState();
                    switch (state) {
                        case "0": {

                            // Success shows a confirmation, and closing it finishes the activity.
                            AlertDialog.Builder builder = showAlertDialog("Aviso", "El prospecto se ha descartado correctamente");
                            builder.setNegativeButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();


                                }
                            });
                            builder.show();
                            break;
                        }
                        case "1":{

                            // State 1 shows the server's message in the custom dialog with type 2.
                            mostrarCustomDialogo(2,"Descartar",xmlObject.getTables().get(0).getStatus().getMessage() );

                        } break;
                    }
                }
            }

            @Override
            public void onFailedRequest(String errorMessage) {

                // A failed request offers a retry that sends the same ids again.
                CALDEDEXFailedAlert failedAlert = new CALDEDEXFailedAlert(errorMessage);
                failedAlert.setFailedAlertListener(new CALDEDEXFailedAlert.FailedAlertListener() {
                    @Override
                    public void onConnectionReady() {
                        requestDescartar(idValuacion, idProspecto);
                    }
                });
                failedAlert.generate(CALDEDEXCommonActivity.this);
            }
        });

        initProgressDialog("Procesando, espere un momento...");
        service.execute();
        Log.i(TAG, "<-- XML ESCRITURA DESCARTAR-->");
        Log.i(TAG, service.getXml());
    }

    public boolean isValidLlamada() {
        // getValue on the session must return a non-null value here for equals to run.
        boolean habilitaLlamada = getDatosDeSession().getValue("Telefonia").equals("1");

        // Raw condition with literal values; the column names are lowercase here while
        // getParametroDeSistema uses Proceso and Variable, which SQLite treats as the same columns
        // because identifiers are case-insensitive.
        Configuracion c = getConfiguracion("proceso='Telefonia' AND variable='VerificarLLamada'");
        boolean verificar = false;
        if(!c.isEmpty()) {
            c.moveTo(0);
            verificar = c.getValue("Valor").equals("1");
        }

        // Returns true only when both the session Telefonia flag and the VerificarLLamada
        // parameter equal 1; a missing configuration row counts as disabled.
        if(!habilitaLlamada || !verificar) {
            return false;
        }

        return true;
    }

}
