package com.caldedex.mobile;

public final class R {

  public static final class string {
    public static int tolalresumen = 2131821792;
    public static int title_digitalizar = 2131821767;

    private string() {
    }

    public static int title_duplicados = 2131821768;
    public static int title_email = 2131821769;
    public static int title_inventory_edit = 2131821770;
    public static int title_inventory_gallery = 2131821771;
    public static int title_inventory_mosaico = 2131821772;
    public static int title_inventoryitem_detail = 2131821773;
    public static int title_inventoryitem_list = 2131821774;
    public static int title_llamada = 2131821775;
    public static int title_visitas = 2131821777;
    public static int titrenovarpassword = 2131821778;
    public static int titulo = 2131821779;
    public static int tituloAdjuntar = 2131821780;
    public static int tituloAutoValuar = 2131821781;
    public static int tituloDistribuidor = 2131821782;
    public static int tituloImagenPrincipal = 2131821783;
    public static int tituloModalBook = 2131821784;
    public static int tituloPerspectiva = 2131821785;
    public static int tituloPublicacion = 2131821786;
    public static int tituloSolicitud = 2131821787;
    public static int titulocategoria = 2131821788;
    public static int todo = 2131821789;
    public static int todos = 2131821790;
    public static int todosf = 2131821791;
    public static int tomaresumen = 2131821793;
    public static int total_10 = 2131821794;
    public static int total_de_bonificaciones = 2131821795;
    public static int total_de_contactos_0 = 2131821796;
    public static int total_de_correos_0 = 2131821797;
    public static int total_de_penalizaciones = 2131821798;
    public static int total_de_prospectos = 2131821799;
    public static int total_de_prospectos_0 = 2131821800;
    public static int total_de_prospectos_duplicados = 2131821801;
    public static int total_mensajes = 2131821802;
    public static int total_nbonificaciones = 2131821803;
    public static int total_npenalizaciones = 2131821804;
    public static int tpc_tiempo_de_primer_contacto = 2131821805;
    public static int tpi_tiempo_de_primer_intento = 2131821806;
    public static int ubicaci_n_ = 2131821807;
    public static int ultima_verificaci_n_ = 2131821808;
    public static int unidad = 2131821809;
    public static int union_prospectos = 2131821810;
    public static int urgente = 2131821811;
    public static int url = 2131821812;
    public static int urlpoliticas = 2131821813;
    public static int user = 2131821814;
    public static int utilidad = 2131821815;
    public static int utilidad_m_nima = 2131821816;
    public static int utilidad_m_xima = 2131821817;
    public static int valorar = 2131821820;
    public static int valorespreciocompra = 2131821821;
    public static int valoresprecioventa = 2131821822;
    public static int valuaci_n_mec_nica = 2131821823;
    public static int valuaciones = 2131821824;
    public static int valuacionresumen = 2131821825;
    public static int valuador = 2131821826;
    public static int valuadorSolic = 2131821827;
    public static int variaci_n = 2131821828;
    public static int venta = 2131821829;
    public static int venta_con_seguro_automotriz = 2131821830;
    public static int ver_auto_de_inter_s = 2131821831;
    public static int ver_valuaci_n = 2131821832;
    public static int verpor = 2131821833;
    public static int versi_n_ = 2131821834;
    public static int version = 2131821835;
    public static int versionactual = 2131821836;
    public static int vin_ = 2131821837;
    public static int visitainiciada = 2131821838;
    public static int whatsapp_n = 2131821840;
    public static int wi_fi = 2131821841;
    public static int wi_fi_y_datos = 2131821842;
    public static int yacompro = 2131821843;
  }

  public static final class style {
    public static int AppTheme_ActionBar_SubtitleTextStyle = 2131886093;
    public static int customAnimacion = 2131887343;

    private style() {
    }

    public static int AppTheme_ActionBar_TitleTextStyle = 2131886094;
    public static int AppTheme_AppBarOverlay = 2131886095;
    public static int AppTheme_FloatingLabel = 2131886096;
    public static int AppTheme_PopupOverlay = 2131886097;
    public static int BaseBottomSheetDialog = 2131886374;
    public static int BottomSheet = 2131886376;
    public static int BottomSheetDialogTheme = 2131886377;
    public static int CampoTextoEmail = 2131886382;
    public static int CustomActionBar = 2131886397;
    public static int CustomButton = 2131886398;
    public static int CustomCheckbox = 2131886399;
    public static int CustomEditText = 2131886400;
    public static int DialogAnimation_2 = 2131886402;
    public static int DialogTheme = 2131886403;
    public static int DrawerArrowStyle = 2131886404;
    public static int EditText = 2131886405;
    public static int Etiquetas = 2131886406;
    public static int FullscreenActionBarStyle = 2131886408;
    public static int FullscreenTheme = 2131886409;
    public static int MYDIALOG = 2131886410;
    public static int MyCustomTabLayout = 2131886431;
    public static int MyCustomTabLayout2 = 2131886432;
    public static int MyCustomTabText = 2131886433;
    public static int MyCustomTabText22 = 2131886434;
    public static int MyCustomTextAppearance = 2131886435;
    public static int MyTheme = 2131886436;
    public static int OverflowButton = 2131886437;
    public static int OverflowMenu = 2131886438;
    public static int CALDEDEXActionButton = 2131886504;
    public static int CALDEDEXButtonLinearLayout = 2131886505;
    public static int CALDEDEXDetailTextView = 2131886506;
    public static int CALDEDEXEditText = 2131886507;
    public static int CALDEDEXFrameLinearLayout = 2131886508;
    public static int CALDEDEXFrameTittleLinearLayout = 2131886509;
    public static int CALDEDEXLine = 2131886510;
    public static int CALDEDEXLinkTextView = 2131886511;
    public static int CALDEDEXTabLayout = 2131886512;
    public static int CALDEDEXTableHeaderTextView = 2131886513;
    public static int CALDEDEXTableRowImageView = 2131886514;
    public static int CALDEDEXTableRowTextView = 2131886515;
    public static int CALDEDEXTextView = 2131886516;
    public static int CALDEDEXTittleLinearLayout = 2131886517;
    public static int CALDEDEXTittleTextView = 2131886518;

    public static int CaldedexTheme = 2131886581;
    public static int CaldedexTheme_AppBarOverlay = 2131886582;
    public static int CaldedexTheme_NoActionBar = 2131886583;
    public static int CaldedexTheme_PopupOverlay = 2131886584;
    public static int SwitchCompatTheme = 2131886585;
    public static int Theme_AppCompat_Transparent_NoActionBar = 2131886742;
    public static int Theme_MyApplication_AppBarOverlay = 2131886830;
    public static int Theme_MyApplication_PopupOverlay = 2131886831;
    public static int barra = 2131887341;
    public static int btn = 2131887342;
    public static int customTab = 2131887344;
  }

  public static final class styleable {
    public static int[] ButtonBarContainerTheme = new int[] {2130904023, 2130904024};
    public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
    public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    public static int[] ExpandableLayout = new int[] {2130903239, 2130904285};
    public static int ExpandableLayout_canExpand = 0;
    public static int ExpandableLayout_startExpanded = 1;
    public static int[] SearchableSpinner = new int[] {2130903718};
    public static int SearchableSpinner_hintText = 0;

    private styleable() {
    }
  }

  public static final class xml {
    public static int provider_paths = 2132017156;

    private xml() {
    }
  }
}
