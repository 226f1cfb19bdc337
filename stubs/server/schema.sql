-- Stand-in for the dealer backend: core schema (H2). Loaded first, then seed.sql, then
-- tables/*.sql in name order. Parts add columns with ALTER TABLE ... ADD COLUMN IF NOT EXISTS
-- and their own tables in their tables/<part>.sql (see README.md).
-- Ids the app sends as text are VARCHAR; ids the server generates are INT identities.

-- ---------------------------------------------------------------- server and access
CREATE TABLE ParametrosServidor (
    Variable VARCHAR(50) PRIMARY KEY,
    Valor VARCHAR(200) NOT NULL
);

CREATE TABLE Interfaces (
    IdInterface VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50)
);

CREATE TABLE VersionesApp (
    IdAplicacion VARCHAR(10),
    Plataforma VARCHAR(20),
    VersionMinima INT NOT NULL,
    VersionActual INT NOT NULL,
    PRIMARY KEY (IdAplicacion, Plataforma)
);

-- ---------------------------------------------------------------- organisation
CREATE TABLE Paises (
    IdPais VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    ZonaHoraria VARCHAR(50) NOT NULL,
    LongitudTelefono INT NOT NULL
);

CREATE TABLE Marcas (
    IdMarca VARCHAR(3) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    IdPais VARCHAR(10) REFERENCES Paises,
    Logo VARCHAR(50),
    LogoBase64 CLOB,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- The Habilitar* flags are the distributor's features; DatosDeSesion sends them at login.
CREATE TABLE Distribuidores (
    IdDistribuidor VARCHAR(6) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    RazonComercial VARCHAR(100) NOT NULL,
    IdMarca VARCHAR(3) REFERENCES Marcas,
    IdPais VARCHAR(10) REFERENCES Paises,
    IdConcesionario VARCHAR(6),
    Concesionario VARCHAR(100),
    IdBaseDeDatos VARCHAR(6),
    BaseDeDatos VARCHAR(50),
    Servidor VARCHAR(50),
    Mercado INT DEFAULT 1,
    IdTipoNegocio VARCHAR(10) DEFAULT '1',
    TipoNegocio VARCHAR(50) DEFAULT 'Autos',
    TipoAsignacionLead INT DEFAULT 0,
    HabilitarMultimarca BOOLEAN DEFAULT FALSE,
    HabilitarSeminuevos BOOLEAN DEFAULT FALSE,
    HabilitarValuacion BOOLEAN DEFAULT FALSE,
    HabilitarDuplicados BOOLEAN DEFAULT TRUE,
    HabilitarCorreo BOOLEAN DEFAULT FALSE,
    HabilitarDigital INT DEFAULT 0,
    HabilitarEjecutivoDigital BOOLEAN DEFAULT FALSE,
    HabilitarCotizacion BOOLEAN DEFAULT FALSE,
    HabilitarCotizacionPlanfia BOOLEAN DEFAULT FALSE,
    HabilitarFlotillas BOOLEAN DEFAULT FALSE,
    HabilitarServicio BOOLEAN DEFAULT FALSE,
    HabilitarCapturaSimple BOOLEAN DEFAULT FALSE,
    HabilitarBorrarDemo BOOLEAN DEFAULT FALSE,
    HabilitarBotonesAgenda BOOLEAN DEFAULT FALSE,
    HabilitarADF BOOLEAN DEFAULT FALSE,
    HabilitarCoaching BOOLEAN DEFAULT FALSE,
    HabilitarInterfazProspectos BOOLEAN DEFAULT FALSE,
    HabilitarInterfazDatosFacturacion BOOLEAN DEFAULT FALSE,
    HabilitarQuejas BOOLEAN DEFAULT FALSE,
    HabilitarComboEstados BOOLEAN DEFAULT FALSE,
    HabilitaAutofinanciamiento BOOLEAN DEFAULT FALSE,
    HabilitarBI BOOLEAN DEFAULT FALSE,
    HabilitarLogo BOOLEAN DEFAULT TRUE,
    HabilitarAutorizacion BOOLEAN DEFAULT FALSE,
    HabilitarPedido BOOLEAN DEFAULT FALSE,
    HabilitarCatalogos BOOLEAN DEFAULT FALSE,
    HabilitarMensajeErrorEmail BOOLEAN DEFAULT FALSE,
    HabilitarSeguros BOOLEAN DEFAULT FALSE,
    HabilitarDigitalizar BOOLEAN DEFAULT FALSE,
    Telefonia BOOLEAN DEFAULT FALSE,
    ProveedorTelefonico INT DEFAULT 0,
    DuplicadoNombre BOOLEAN DEFAULT FALSE,
    DuplicadoTelefono BOOLEAN DEFAULT FALSE,
    DuplicadoeMail BOOLEAN DEFAULT FALSE,
    DuplicadoEmpresa BOOLEAN DEFAULT FALSE,
    PozoActivo BOOLEAN DEFAULT FALSE,
    IdEjecutivoPozo VARCHAR(10),
    DiasPozo INT DEFAULT 0,
    DiasPozoGracia INT DEFAULT 0,
    EsSeminuevo BOOLEAN DEFAULT FALSE,
    KmArea INT DEFAULT 0,
    DiasConsultaReporte INT DEFAULT 30,
    PuertoChat VARCHAR(10) DEFAULT '0',
    eMailRemitente VARCHAR(45),
    eMailHost VARCHAR(45),
    Ubicacion VARCHAR(20),
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- Area 'Ventas' or 'Servicio'; Captura: the profile may capture prospects (ValidarCaptura).
CREATE TABLE Perfiles (
    IdPerfil VARCHAR(3) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    Area VARCHAR(20) NOT NULL,
    Captura BOOLEAN DEFAULT TRUE NOT NULL
);

-- Password holds RAWTOHEX(HASH('SHA-256', <password>)); FechaCambioPassword + the
-- VigenciaPasswordDias of ParametrosServidor gives Vencimiento (NULL: must renew now).
-- HoraInicio/HoraFin bound the hours of access (VerificarHorario).
CREATE TABLE Usuarios (
    IdUsuario VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    Paterno VARCHAR(50),
    Materno VARCHAR(50),
    eMail VARCHAR(100) NOT NULL UNIQUE,
    Password VARCHAR(64) NOT NULL,
    FechaCambioPassword DATE,
    IdPerfil VARCHAR(3) NOT NULL REFERENCES Perfiles,
    IdPuesto VARCHAR(10),
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    Telefono VARCHAR(20),
    Licencia VARCHAR(50),
    HoraInicio VARCHAR(8),
    HoraFin VARCHAR(8),
    IdNivelDeAcceso VARCHAR(3),
    IdGrupoCorporativo VARCHAR(10),
    EsCorporativo BOOLEAN DEFAULT FALSE,
    Score BOOLEAN DEFAULT FALSE,
    AgendaVista INT DEFAULT 0,
    AgendaIntervalo INT DEFAULT 30,
    AgendaInicio INT DEFAULT 8,
    AgendaFin INT DEFAULT 20,
    Escritorio VARCHAR(100),
    Home VARCHAR(100),
    Presentacion INT DEFAULT 0,
    ValuadorMecanico BOOLEAN DEFAULT FALSE,
    ValuadorLegal BOOLEAN DEFAULT FALSE,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- Devices of each executive and their push token (EjecutivosDispositivosMoviles).
CREATE TABLE DispositivosMoviles (
    IdDispositivo VARCHAR(100) NOT NULL,
    IdEjecutivo VARCHAR(10) NOT NULL,
    Token VARCHAR(500),
    Modificado TIMESTAMP DEFAULT LOCALTIMESTAMP,
    PRIMARY KEY (IdDispositivo, IdEjecutivo)
);

-- ---------------------------------------------------------------- configuration
CREATE TABLE Configuracion (
    Proceso VARCHAR(50),
    Variable VARCHAR(50),
    Valor VARCHAR(500),
    Editable BOOLEAN DEFAULT FALSE,
    PRIMARY KEY (Proceso, Variable)
);

CREATE TABLE ConfiguracionAplicacion (
    Aplicacion VARCHAR(50),
    Campo VARCHAR(50),
    Etiqueta VARCHAR(100),
    Requerido BOOLEAN DEFAULT FALSE,
    Visible BOOLEAN DEFAULT TRUE,
    ValorPorDefecto VARCHAR(100),
    Filtro VARCHAR(100),
    PRIMARY KEY (Aplicacion, Campo)
);

CREATE TABLE Restricciones (
    IdRestriccion VARCHAR(10) PRIMARY KEY,
    Aplicacion VARCHAR(50) NOT NULL,
    Accion VARCHAR(50) NOT NULL,
    Descripcion VARCHAR(200)
);

CREATE TABLE RestriccionesUsuarios (
    IdRestriccion VARCHAR(10) REFERENCES Restricciones,
    IdUsuario VARCHAR(10) REFERENCES Usuarios,
    Activa BOOLEAN DEFAULT TRUE NOT NULL,
    PRIMARY KEY (IdRestriccion, IdUsuario)
);

-- ---------------------------------------------------------------- catalogs
CREATE TABLE Autos (
    IdAuto VARCHAR(10) PRIMARY KEY,
    IdMarca VARCHAR(3) NOT NULL REFERENCES Marcas,
    Nombre VARCHAR(50) NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- A product is a version of a car for one model year (Modelo).
CREATE TABLE Productos (
    IdProducto VARCHAR(10) PRIMARY KEY,
    IdAuto VARCHAR(10) NOT NULL REFERENCES Autos,
    Nombre VARCHAR(100) NOT NULL,
    Modelo INT NOT NULL,
    Precio DECIMAL(12, 2),
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE Colores (
    IdColor VARCHAR(10) PRIMARY KEY,
    IdMarca VARCHAR(3) NOT NULL REFERENCES Marcas,
    Nombre VARCHAR(50) NOT NULL,
    Interior BOOLEAN DEFAULT FALSE NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE Fuentes (
    IdFuente VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    IdTipoPrimerContacto VARCHAR(10),
    Captura BOOLEAN DEFAULT TRUE NOT NULL,
    Seleccionable BOOLEAN DEFAULT TRUE NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- Prospect statuses, in the order of the sales funnel.
CREATE TABLE Status (
    IdStatus VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    IdTipoNegocio VARCHAR(10) DEFAULT '1' NOT NULL,
    Orden INT NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE TiposActividad (
    IdTipoActividad VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    IdStatus VARCHAR(10) REFERENCES Status,
    IdTipoNegocio VARCHAR(10) DEFAULT '1' NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- ---------------------------------------------------------------- prospects
CREATE TABLE Prospectos (
    IdProspecto INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1001) PRIMARY KEY,
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    IdEjecutivo VARCHAR(10) REFERENCES Usuarios,
    Nombre VARCHAR(50) NOT NULL,
    SegundoNombre VARCHAR(50),
    Paterno VARCHAR(50),
    Materno VARCHAR(50),
    Empresa VARCHAR(100),
    IdFuente VARCHAR(10) REFERENCES Fuentes,
    IdStatus VARCHAR(10) REFERENCES Status,
    Observaciones VARCHAR(1000),
    Creado TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Modificado TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Descartado BOOLEAN DEFAULT FALSE NOT NULL,
    IdEvaluacionDescarte VARCHAR(10),
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE ProspectosTelefonos (
    IdTelefono INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    Tipo VARCHAR(20) NOT NULL,
    Telefono VARCHAR(20) NOT NULL,
    Principal BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE ProspectosCorreos (
    IdCorreo INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    eMail VARCHAR(100) NOT NULL,
    Principal BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE ProspectosProductosInteres (
    IdInteres INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdMarca VARCHAR(3) REFERENCES Marcas,
    IdAuto VARCHAR(10) REFERENCES Autos,
    IdProducto VARCHAR(10) REFERENCES Productos,
    IdColor VARCHAR(10) REFERENCES Colores,
    Modelo INT
);

-- Follow-ups: an activity programmed for a prospect, fulfilled or not.
CREATE TABLE Seguimientos (
    IdSeguimiento INT GENERATED BY DEFAULT AS IDENTITY (START WITH 5001) PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdEjecutivo VARCHAR(10) REFERENCES Usuarios,
    IdTipoActividad VARCHAR(10) REFERENCES TiposActividad,
    Programada TIMESTAMP NOT NULL,
    Comentario VARCHAR(1000),
    Cumplida BOOLEAN DEFAULT FALSE NOT NULL,
    FechaCumplida TIMESTAMP,
    Exitosa BOOLEAN,
    Resultado VARCHAR(1000)
);

-- ---------------------------------------------------------------- inventory
CREATE TABLE Inventario (
    NoSerie VARCHAR(17) PRIMARY KEY,
    NoMotor VARCHAR(30),
    NoInventario VARCHAR(20),
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    IdMarca VARCHAR(3) NOT NULL REFERENCES Marcas,
    IdAuto VARCHAR(10) NOT NULL REFERENCES Autos,
    IdProducto VARCHAR(10) NOT NULL REFERENCES Productos,
    IdColor VARCHAR(10) REFERENCES Colores,
    IdColorInterior VARCHAR(10) REFERENCES Colores,
    Modelo INT NOT NULL,
    Kilometraje INT DEFAULT 0,
    PrecioCompra DECIMAL(12, 2),
    PrecioVenta DECIMAL(12, 2),
    Ingreso DATE,
    IdCalificacion VARCHAR(10),
    Seminuevo BOOLEAN DEFAULT FALSE NOT NULL,
    Vendido BOOLEAN DEFAULT FALSE NOT NULL,
    Publicado BOOLEAN DEFAULT FALSE NOT NULL,
    Observaciones VARCHAR(500)
);

-- ---------------------------------------------------------------- messages and documents
-- Communications between users; Tipo 'Chat' for chat messages.
CREATE TABLE Mensajes (
    IdMensaje INT AUTO_INCREMENT PRIMARY KEY,
    IdOrigen VARCHAR(10),
    IdDestino VARCHAR(10) NOT NULL,
    Tipo VARCHAR(20) DEFAULT 'Mensaje' NOT NULL,
    Asunto VARCHAR(200),
    Texto VARCHAR(2000),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Leido BOOLEAN DEFAULT FALSE NOT NULL
);

-- Push notifications sent to the app; NotificacionMobileLeida marks them read.
CREATE TABLE NotificacionesMobile (
    IdNotificacion INT AUTO_INCREMENT PRIMARY KEY,
    IdUsuario VARCHAR(10) NOT NULL,
    Titulo VARCHAR(200),
    Mensaje VARCHAR(1000),
    Estado VARCHAR(20),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Leida BOOLEAN DEFAULT FALSE NOT NULL
);

-- Destino '0' for the mobile app; Emergente: shown as a pop-up when the menu opens.
CREATE TABLE Noticias (
    IdNoticia INT AUTO_INCREMENT PRIMARY KEY,
    IdMarca VARCHAR(3),
    IdDistribuidor VARCHAR(6),
    Destino VARCHAR(2) DEFAULT '0' NOT NULL,
    Imagen VARCHAR(200) NOT NULL,
    Tipo VARCHAR(2) DEFAULT '1' NOT NULL,
    Titulo VARCHAR(200) NOT NULL,
    Detalle VARCHAR(2000),
    Emergente BOOLEAN DEFAULT FALSE NOT NULL,
    Fecha DATE DEFAULT CURRENT_DATE NOT NULL,
    Activa BOOLEAN DEFAULT TRUE NOT NULL
);

-- News images by name (Noticias.Imagen), served at urlImage: image.html?URLNews=<Nombre> on the
-- fixed host. IMAGEN_PNG(ancho, alto, '#RRGGBB') makes a PNG of one colour (ImagenPng.java).
CREATE ALIAS IMAGEN_PNG FOR 'com.caldedex.stubs.server.ImagenPng.solida';
CREATE TABLE ImagenesNoticias (
    Nombre VARCHAR(200) PRIMARY KEY,
    Contenido BLOB NOT NULL
);

-- Mail the server would send (password recovery, ...).
CREATE TABLE CorreosSalientes (
    IdCorreo INT AUTO_INCREMENT PRIMARY KEY,
    Para VARCHAR(100) NOT NULL,
    Asunto VARCHAR(200),
    Cuerpo VARCHAR(2000),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Generated documents, served as PDF at urlBase + Ruta (e.g. 'documentos/x.pdf').
CREATE TABLE Documentos (
    Ruta VARCHAR(200) PRIMARY KEY,
    Titulo VARCHAR(200),
    Contenido CLOB,
    Creado TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Routes for test drives (Rutas, CrearRuta).
CREATE TABLE Rutas (
    IdRuta INT AUTO_INCREMENT PRIMARY KEY,
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    Nombre VARCHAR(100) NOT NULL,
    Polyline VARCHAR(4000),
    Interpolar BOOLEAN DEFAULT FALSE,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

-- Checklists waiting for a user (Tipo 'Legal' or 'Mecanico'), counted by VerificarChecklistCita.
-- Empty here: the valuation part replaces it with CREATE OR REPLACE VIEW over its own tables.
CREATE VIEW ChecklistsPorAtender (IdEjecutivo, Tipo) AS
    SELECT CAST(NULL AS VARCHAR(10)), CAST(NULL AS VARCHAR(10)) FROM (VALUES (1)) WHERE FALSE;
