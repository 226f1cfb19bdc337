package com.caldedex.mobile.common;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int CALDEDEXActionButtonStyle = 2130903040;
        public static int CALDEDEXButtonLinearLayoutStyle = 2130903041;
        public static int CALDEDEXDetailTextViewStyle = 2130903042;
        public static int CALDEDEXEditTextStyle = 2130903043;
        public static int CALDEDEXFrameLinearLayoutStyle = 2130903044;
        public static int CALDEDEXFrameTittleLinearLayoutStyle = 2130903045;
        public static int CALDEDEXLineStyle = 2130903046;
        public static int CALDEDEXLinkTextViewStyle = 2130903047;
        public static int CALDEDEXTabLayoutStyle = 2130903048;
        public static int CALDEDEXTableHeaderTextViewStyle = 2130903049;
        public static int CALDEDEXTableRowImageViewStyle = 2130903050;
        public static int CALDEDEXTableRowTextViewStyle = 2130903051;
        public static int CALDEDEXTextViewStyle = 2130903052;
        public static int CALDEDEXTittleLinearLayoutStyle = 2130903053;
        public static int CALDEDEXTittleTextViewStyle = 2130903054;
        public static int colorError = 2130903357;
        public static int colorError1 = 2130903358;
        public static int colorHintError = 2130903360;
        public static int colorHintNotError = 2130903361;
        public static int colorNotError = 2130903362;
        public static int colorNotRequired = 2130903363;
        public static int colorRequired = 2130903395;
        public static int font = 2130903668;
        public static int isDecimal = 2130903758;
        public static int label = 2130903799;
    }

    public static final class color {
        private color() {
        }

        public static int light_gray = 2131034326;
        public static int pressedSubasta = 2131035027;
        public static int tittleBackgroundDefault = 2131035061;
        public static int white = 2131035086;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int border_btn = 2131165344;
        public static int border_btnpressed = 2131165345;
        public static int boton = 2131165368;
    }

    public static final class id {
        private id() {
        }

        public static int DateTimeCancel = 2131230758;
        public static int DateTimeOK = 2131230759;
        public static int Hour = 2131230778;
        public static int HourLabel = 2131230779;
        public static int Minute = 2131230842;
        public static int MinuteLabel = 2131230843;
        public static int SelectedDateTime = 2131230886;
        public static int btnAceptar = 2131231061;
        public static int btnCancelar = 2131231087;
        public static int edtObservaciones = 2131231670;
        public static int footer = 2131231918;
        public static int tvMensaje = 2131233528;
        public static int tvTitulo = 2131233717;
    }

    public static final class layout {
        private layout() {
        }

        public static int dialogocustomalertas = 2131427491;
        public static int sicopmobiledialogfechahora = 2131427786;
    }

    public static final class string {
        private string() {
        }

        public static int MenuLogoutOptionLabel = 2131820560;
        public static int aceptar = 2131820617;
        public static int app_name = 2131820645;
        public static int btn_aceptar = 2131820682;
        public static int cancelar = 2131820713;
        public static int hora = 2131821006;
        public static int hora_seleccionada = 2131821007;
        public static int label__btn_cancelar = 2131821193;
        public static int label_btn_abandonar = 2131821197;
        public static int label_btn_continuar = 2131821198;
        public static int label_btn_llamar = 2131821199;
        public static int label_descarga = 2131821212;
        public static int minuto = 2131821378;
        public static int no = 2131821508;
        public static int reintentar = 2131821656;
        public static int requeridos = 2131821664;
        public static int salir = 2131821669;
        public static int si = 2131821689;
        public static int signoast = 2131821697;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] AutoFormatEditText = {
                2130903758
        };
        public static int AutoFormatEditText_isDecimal = 0;
        public static int CustomTheme_colorError1 = 0;
        public static int CustomTheme_colorHintError = 1;
        public static int CustomTheme_colorHintNotError = 2;
        public static int CustomTheme_colorNotError = 3;
        public static int CustomTheme_colorNotRequired = 4;
        public static int CustomTheme_colorRequired = 5;
        public static int CustomTheme_label = 6;
        public static int[] CustomTheme = {
                2130903358,
                2130903360,
                2130903361,
                2130903362,
                2130903363,
                2130903395,
                2130903799
        };
        public static int CustomThemeActionButton_CALDEDEXActionButtonStyle = 0;
        public static int[] CustomThemeActionButton = {
                2130903040
        };
        public static int CustomThemeButtonLinearLayout_CALDEDEXButtonLinearLayoutStyle = 0;
        public static int[] CustomThemeButtonLinearLayout = {
                2130903041
        };
        public static int CustomThemeDetailTextView_CALDEDEXDetailTextViewStyle = 0;
        public static int[] CustomThemeDetailTextView = {
                2130903042
        };
        public static int CustomThemeEditText_CALDEDEXEditTextStyle = 0;
        public static int CustomThemeEditText_colorHintError = 1;
        public static int CustomThemeEditText_colorHintNotError = 2;
        public static int[] CustomThemeEditText = {
                2130903043,
                2130903360,
                2130903361
        };
        public static int CustomThemeFrameLinearLayout_CALDEDEXFrameLinearLayoutStyle = 0;
        public static int[] CustomThemeFrameLinearLayout = {
                2130903044
        };
        public static int CustomThemeFrameTittleLinearLayout_CALDEDEXFrameTittleLinearLayoutStyle = 0;
        public static int[] CustomThemeFrameTittleLinearLayout = {
                2130903045
        };
        public static int CustomThemeLine_CALDEDEXLineStyle = 0;
        public static int[] CustomThemeLine = {
                2130903046
        };
        public static int CustomThemeLinkTextView_CALDEDEXLinkTextViewStyle = 0;
        public static int[] CustomThemeLinkTextView = {
                2130903047
        };
        public static int CustomThemeTabLayout_CALDEDEXTabLayoutStyle = 0;
        public static int[] CustomThemeTabLayout = {
                2130903048
        };
        public static int CustomThemeTableHeaderTextView_CALDEDEXTableHeaderTextViewStyle = 0;
        public static int[] CustomThemeTableHeaderTextView = {
                2130903049
        };
        public static int CustomThemeTableRowImageView_CALDEDEXTableRowImageViewStyle = 0;
        public static int[] CustomThemeTableRowImageView = {
                2130903050
        };
        public static int CustomThemeTableRowTextView_CALDEDEXTableRowTextViewStyle = 0;
        public static int[] CustomThemeTableRowTextView = {
                2130903051
        };
        public static int CustomThemeTextView_CALDEDEXTextViewStyle = 0;
        public static int CustomThemeTextView_colorError = 1;
        public static int CustomThemeTextView_colorNotError = 2;
        public static int CustomThemeTextView_colorNotRequired = 3;
        public static int CustomThemeTextView_colorRequired = 4;
        public static int CustomThemeTextView_font = 5;
        public static int CustomThemeTextView_label = 6;
        public static int[] CustomThemeTextView = {
                2130903052,
                2130903357,
                2130903362,
                2130903363,
                2130903395,
                2130903668,
                2130903799
        };
        public static int CustomThemeTittleLinearLayout_CALDEDEXTittleLinearLayoutStyle = 0;
        public static int[] CustomThemeTittleLinearLayout = {
                2130903053
        };
        public static int CustomThemeTittleTextView_CALDEDEXTittleTextViewStyle = 0;
        public static int CustomThemeTittleTextView_colorError = 1;
        public static int CustomThemeTittleTextView_colorNotError = 2;
        public static int[] CustomThemeTittleTextView = {
                2130903054,
                2130903357,
                2130903362
        };
    }
}
