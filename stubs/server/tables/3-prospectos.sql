-- Stand-in for the dealer backend, prospect capture, edit and e-mail view,
-- duplicates and documents to digitize,
-- and the catalogs they read. Format: README.md.
-- Replies list their columns in the order the app reads them by position.

-- ============================================================================ setup

-- Prospect data the capture and edit screens keep beyond the core columns. The billing columns
-- (…Factura) are the ones ProspectoEditar answers at the positions the sale screen reads.
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS RFC VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CURP VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoPersona VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoDeCierre VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoDeVenta VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdSubcampana VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoPrimerContacto VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoDocumento VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Aviso VARCHAR(5);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Privacidad BOOLEAN DEFAULT FALSE;
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Importante BOOLEAN DEFAULT FALSE;
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CodigoCredito VARCHAR(50);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Origen VARCHAR(5);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Calle VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS NoExterior VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Colonia VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Ciudad VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Municipio VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CP VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CalleOficina VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS NoOficina VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS ColoniaOficina VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CiudadOficina VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS MunicipioOficina VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CPOficina VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS NombreReferencia VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS TelefonoReferencia VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS NombreFactura VARCHAR(50);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS SegundoNombreFactura VARCHAR(50);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS PaternoFactura VARCHAR(50);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS MaternoFactura VARCHAR(50);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS RFCFactura VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CPFactura VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CalleFactura VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CalleNoFactura VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CalleNoIntFactura VARCHAR(20);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS EstadoFactura VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS MunicipioFactura VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS ColoniaFactura VARCHAR(100);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS CiudadFactura VARCHAR(100);
ALTER TABLE ProspectosTelefonos ADD COLUMN IF NOT EXISTS Extension VARCHAR(10);
ALTER TABLE Seguimientos ADD COLUMN IF NOT EXISTS IdTipoActividadDetalle VARCHAR(10);
ALTER TABLE Inventario ADD COLUMN IF NOT EXISTS Demo BOOLEAN DEFAULT FALSE;

UPDATE Prospectos SET Calle = 'Av. Patria', NoExterior = '1200', Colonia = 'Jardines del Valle', Ciudad = 'Guadalajara',
        Municipio = 'Zapopan', CP = '45138', IdTipoPersona = '010TP00001', IdTipoDeCierre = 'TC01', RFC = 'GALM850101AB1'
    WHERE IdProspecto = 1001;
UPDATE Prospectos SET IdTipoPersona = '010TP00002', IdTipoDeCierre = 'TC02', RFC = 'TVE010101AA1',
        CalleOficina = 'Calle Industria', NoOficina = '45', ColoniaOficina = 'El Álamo', CiudadOficina = 'Guadalajara',
        MunicipioOficina = 'Tlaquepaque', CPOficina = '45560'
    WHERE IdProspecto = 1002;
UPDATE Inventario SET Demo = TRUE WHERE NoSerie IN ('3ARC25SND00000001', '3ARC25BRS00000003');

-- Duplicate criteria of the distributor (DatosDeSesion sends them): name, phone and e-mail.
UPDATE Distribuidores SET DuplicadoNombre = TRUE, DuplicadoTelefono = TRUE, DuplicadoeMail = TRUE
    WHERE IdDistribuidor = 'D00001';

-- Activity details (capture: today's checklist and the follow-up detail). Hoy marks the ones the
-- capture offers as done today; the CheckList parameters name the demo and valuation ones.
CREATE TABLE TiposActividadDetalle (
    IdTipoActividadDetalle VARCHAR(10) PRIMARY KEY,
    Clave VARCHAR(10) NOT NULL,
    Nombre VARCHAR(100) NOT NULL,
    IdTipoActividad VARCHAR(10) REFERENCES TiposActividad,
    IdTipoNegocio VARCHAR(10) DEFAULT '1' NOT NULL,
    PorcentajeCalentura INT DEFAULT 0 NOT NULL,
    Hoy BOOLEAN DEFAULT FALSE NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
INSERT INTO TiposActividadDetalle VALUES
    ('AD01', 'BIEN', 'BIENVENIDA EN PISO', 'T02', '1', 10, TRUE, TRUE),
    ('AD02', 'DEMO', 'DEMOSTRACIÓN', 'T03', '1', 40, TRUE, TRUE),
    ('AD03', 'VALU', 'VALUACIÓN', 'T02', '1', 30, TRUE, TRUE),
    ('AD04', 'CATA', 'ENTREGA DE CATÁLOGO', 'T02', '1', 20, TRUE, TRUE),
    ('AD05', 'PRIM', 'PRIMERA LLAMADA', 'T01', '1', 10, FALSE, TRUE),
    ('AD06', 'SEGU', 'LLAMADA DE SEGUIMIENTO', 'T01', '1', 20, FALSE, TRUE),
    ('AD07', 'PRUE', 'PRUEBA DE MANEJO', 'T03', '1', 50, FALSE, TRUE),
    ('AD08', 'COTI', 'COTIZACIÓN ENVIADA', 'T04', '1', 40, FALSE, TRUE),
    ('AD09', 'MAIL', 'CORREO DE SEGUIMIENTO', 'T05', '1', 10, FALSE, TRUE),
    ('AD10', 'CIER', 'FIRMA DE CONTRATO', 'T06', '1', 90, FALSE, TRUE);
MERGE INTO Configuracion KEY (Proceso, Variable) VALUES
    ('CheckList', 'Demostracion', 'AD02', FALSE),
    ('CheckList', 'valuacion', 'AD03', FALSE);

CREATE TABLE TiposDePersona (IdTipoPersona VARCHAR(10) PRIMARY KEY, Clave VARCHAR(10) NOT NULL, Nombre VARCHAR(50) NOT NULL,
    IdPais VARCHAR(10) DEFAULT 'MX' NOT NULL, Activo BOOLEAN DEFAULT TRUE NOT NULL);
INSERT INTO TiposDePersona VALUES
    ('010TP00001', 'PF', 'FISICA', 'MX', TRUE),
    ('010TP00002', 'PM', 'MORAL', 'MX', TRUE),
    ('010TP00003', 'PFAE', 'FISICA CON ACTIVIDAD EMPRESARIAL', 'MX', TRUE);

-- Closing likelihood ("Posibilidad de cierre").
CREATE TABLE TiposDeCierre (IdTipoDeCierre VARCHAR(10) PRIMARY KEY, Clave VARCHAR(10) NOT NULL, Nombre VARCHAR(50) NOT NULL,
    Seleccionable BOOLEAN DEFAULT TRUE NOT NULL);
INSERT INTO TiposDeCierre VALUES
    ('TC01', 'A', 'ALTA (MENOS DE 30 DÍAS)', TRUE),
    ('TC02', 'M', 'MEDIA (30 A 60 DÍAS)', TRUE),
    ('TC03', 'B', 'BAJA (MÁS DE 60 DÍAS)', TRUE),
    ('TC04', 'X', 'SIN DEFINIR', FALSE);

-- First-contact types; Fuentes.IdTipoPrimerContacto points here.
CREATE TABLE TiposDePrimerContacto (IdTipoPrimerContacto VARCHAR(10) PRIMARY KEY, Clave VARCHAR(10) NOT NULL,
    Nombre VARCHAR(50) NOT NULL, Captura BOOLEAN DEFAULT TRUE NOT NULL);
INSERT INTO TiposDePrimerContacto VALUES
    ('TP1', 'PISO', 'VISITA A PISO', TRUE),
    ('TP2', 'TEL', 'TELEFÓNICO', TRUE),
    ('TP3', 'WEB', 'INTERNET', TRUE);

CREATE TABLE TiposDeVenta (IdTipoDeVenta VARCHAR(10) PRIMARY KEY, Clave VARCHAR(10) NOT NULL, Nombre VARCHAR(50) NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL);
INSERT INTO TiposDeVenta VALUES
    ('TV01', 'MEN', 'MENUDEO', TRUE),
    ('TV02', 'FLO', 'FLOTILLAS', TRUE),
    ('TV03', 'GOB', 'GOBIERNO', TRUE);

-- Sub-campaigns of a source.
CREATE TABLE Subcampanas (IdSubcampana VARCHAR(10) PRIMARY KEY, IdFuente VARCHAR(10) REFERENCES Fuentes,
    Nombre VARCHAR(100) NOT NULL, Clave VARCHAR(10) NOT NULL, Captura BOOLEAN DEFAULT TRUE NOT NULL, IdMarca VARCHAR(3));
INSERT INTO Subcampanas VALUES
    ('SC01', 'F01', 'EXHIBICIÓN EN PISO', 'EXH', TRUE, 'A01'),
    ('SC02', 'F03', 'GOOGLE', 'GOO', TRUE, 'A01'),
    ('SC03', 'F03', 'FACEBOOK', 'FB', TRUE, 'A01'),
    ('SC04', 'F05', 'CORREO MASIVO', 'MAIL', TRUE, 'A02'),
    ('SC05', 'F02', 'LÍNEA 800', 'L800', TRUE, 'A01'),
    ('SC06', 'F04', 'RECOMENDACIÓN DE CLIENTE', 'REC', TRUE, 'A01');

-- Identity documents (the countries validaciontipoDocPais accepts).
CREATE TABLE TiposDocumento (IdDocumento VARCHAR(10) PRIMARY KEY, Nombre VARCHAR(50) NOT NULL, Activo BOOLEAN DEFAULT TRUE NOT NULL);
INSERT INTO TiposDocumento VALUES ('DOC01', 'DNI', TRUE), ('DOC02', 'RUC', TRUE), ('DOC03', 'CARNET DE EXTRANJERIA', TRUE),
    ('DOC04', 'PASAPORTE', TRUE);

-- Contacts of a prospect (edit screen).
CREATE TABLE ProspectosContactos (
    IdContacto INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    Nombre VARCHAR(50) NOT NULL,
    Paterno VARCHAR(50),
    Materno VARCHAR(50),
    Telefono VARCHAR(20),
    Celular VARCHAR(20),
    eMail VARCHAR(100),
    ManejaAuto BOOLEAN DEFAULT TRUE NOT NULL
);
INSERT INTO ProspectosContactos (IdProspecto, Nombre, Paterno, Materno, Telefono, Celular, eMail, ManejaAuto) VALUES
    (1002, 'Lucía', 'Vega', 'Ramos', '3336550210', '3315550211', 'lucia@transportesvega.example', TRUE),
    (1002, 'Tomás', 'Hernández', 'Vega', '3336550212', '3315550213', 'tomas@transportesvega.example', FALSE);

-- Pairs of prospects seen as duplicates. Estado: Pendiente (to review), Unido, Eliminado,
-- NoDuplicado (reviewed, not duplicates). A pair is also found by the distributor's criteria.
CREATE TABLE ProspectosDuplicados (
    IdPrimerProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdSegundoProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    Estado VARCHAR(20) DEFAULT 'Pendiente' NOT NULL,
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    PRIMARY KEY (IdPrimerProspecto, IdSegundoProspecto)
);

-- Active prospects sharing a full name, a phone or an e-mail with another of the same
-- distributor, as the distributor's Duplicado* criteria ask; minus the pairs already reviewed.
CREATE VIEW CandidatosDuplicados (IdProspecto, IdCandidato) AS
SELECT DISTINCT a.IdProspecto, b.IdProspecto
FROM Prospectos a
JOIN Prospectos b ON b.IdDistribuidor = a.IdDistribuidor AND b.IdProspecto <> a.IdProspecto AND b.Activo
JOIN Distribuidores d ON d.IdDistribuidor = a.IdDistribuidor
WHERE a.Activo AND (
       (d.DuplicadoNombre AND UPPER(CONCAT_WS(' ', a.Nombre, a.Paterno, a.Materno)) = UPPER(CONCAT_WS(' ', b.Nombre, b.Paterno, b.Materno)))
    OR (d.DuplicadoTelefono AND EXISTS (SELECT 1 FROM ProspectosTelefonos ta JOIN ProspectosTelefonos tb ON tb.Telefono = ta.Telefono
            WHERE ta.IdProspecto = a.IdProspecto AND tb.IdProspecto = b.IdProspecto))
    OR (d.DuplicadoeMail AND EXISTS (SELECT 1 FROM ProspectosCorreos ca JOIN ProspectosCorreos cb ON LOWER(cb.eMail) = LOWER(ca.eMail)
            WHERE ca.IdProspecto = a.IdProspecto AND cb.IdProspecto = b.IdProspecto))
    OR (d.DuplicadoEmpresa AND a.Empresa IS NOT NULL AND UPPER(a.Empresa) = UPPER(b.Empresa))
    OR EXISTS (SELECT 1 FROM ProspectosDuplicados p WHERE p.Estado = 'Pendiente'
            AND ((p.IdPrimerProspecto = a.IdProspecto AND p.IdSegundoProspecto = b.IdProspecto)
              OR (p.IdPrimerProspecto = b.IdProspecto AND p.IdSegundoProspecto = a.IdProspecto))))
  AND NOT EXISTS (SELECT 1 FROM ProspectosDuplicados p WHERE p.Estado <> 'Pendiente'
            AND ((p.IdPrimerProspecto = a.IdProspecto AND p.IdSegundoProspecto = b.IdProspecto)
              OR (p.IdPrimerProspecto = b.IdProspecto AND p.IdSegundoProspecto = a.IdProspecto)));

-- A prospect's phones and e-mails in order (principal first), for the positional replies.
CREATE VIEW TelefonosOrdenados (IdProspecto, Orden, Tipo, Telefono, Extension) AS
SELECT IdProspecto, ROW_NUMBER() OVER (PARTITION BY IdProspecto ORDER BY Principal DESC, IdTelefono), Tipo, Telefono, Extension
FROM ProspectosTelefonos;
CREATE VIEW CorreosOrdenados (IdProspecto, Orden, eMail) AS
SELECT IdProspecto, ROW_NUMBER() OVER (PARTITION BY IdProspecto ORDER BY Principal DESC, IdCorreo), eMail
FROM ProspectosCorreos;

-- The 32 prospect fields of the duplicates screen, by position (0 key … 31 company).
CREATE VIEW DuplicadoDatos AS
SELECT p.IdProspecto AS Clave,
       TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno, u.Materno)) AS Ejecutivo,
       p.Nombre, p.SegundoNombre, p.Paterno, p.Materno, f.Nombre AS Fuente,
       t1.Telefono AS Telefono1, t1.Extension AS Ext1, t2.Telefono AS Telefono2, t2.Extension AS Ext2,
       t3.Telefono AS Telefono3, t3.Extension AS Ext3, t4.Telefono AS Telefono4, t4.Extension AS Ext4,
       t5.Telefono AS Telefono5, t5.Extension AS Ext5,
       c1.eMail AS Email, c2.eMail AS EmailOficina,
       p.Calle AS CalleParticular, p.NoExterior AS NoParticular, p.Colonia AS ColoniaParticular,
       p.Ciudad AS CiudadParticular, p.Municipio AS MunicipioParticular, p.CP AS CPParticular,
       p.CalleOficina, p.NoOficina, p.ColoniaOficina, p.CiudadOficina, p.MunicipioOficina, p.CPOficina,
       p.Empresa, p.IdDistribuidor
FROM Prospectos p
LEFT JOIN Usuarios u ON u.IdUsuario = p.IdEjecutivo
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 1
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 2
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 3
LEFT JOIN TelefonosOrdenados t4 ON t4.IdProspecto = p.IdProspecto AND t4.Orden = 4
LEFT JOIN TelefonosOrdenados t5 ON t5.IdProspecto = p.IdProspecto AND t5.Orden = 5
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
LEFT JOIN CorreosOrdenados c2 ON c2.IdProspecto = p.IdProspecto AND c2.Orden = 2;

-- Seed duplicates: 1061 repeats María García's phone (found by the phone criterion), 1062 is a
-- second Roberto Hernández Vega (found by name).
INSERT INTO Prospectos (IdProspecto, IdDistribuidor, IdEjecutivo, Nombre, Paterno, Materno, IdFuente, IdStatus, Observaciones,
        Creado, Modificado) VALUES
    (1061, 'D00001', 'U001', 'Maria', 'Garcia', 'L.', 'F03', 'S01', 'Registro web',
        DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (1062, 'D00001', 'U002', 'Roberto', 'Hernández', 'Vega', 'F02', 'S01', NULL,
        DATEADD(DAY, -4, LOCALTIMESTAMP), DATEADD(DAY, -4, LOCALTIMESTAMP));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal) VALUES
    (1061, 'Celular', '3315550101', TRUE),
    (1062, 'Celular', '3315550808', TRUE);
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal) VALUES
    (1061, 'mgarcia.web@correo.example', TRUE);
-- Demos of today for them (DemosDelDia).
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario) VALUES
    (1061, 'U001', 'T03', 'AD07', DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP)), 'Prueba de manejo de la Cumbre'),
    (1062, 'U002', 'T03', 'AD07', DATEADD(HOUR, 18, CAST(CURRENT_DATE AS TIMESTAMP)), 'Prueba de manejo de la Brisa');
INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, IdColor, Modelo) VALUES
    (1061, 'A01', 'AU03', 'P006', 'C02', 2025),
    (1062, 'A01', 'AU02', 'P005', 'C01', 2025);

-- Documents a follow-up needs digitized. Cumplida stays NULL until the image arrives.
CREATE TABLE DocumentosPorDigitalizar (
    IdDocumento INT AUTO_INCREMENT PRIMARY KEY,
    IdSeguimiento INT NOT NULL REFERENCES Seguimientos ON DELETE CASCADE,
    Documento VARCHAR(100) NOT NULL,
    Descripcion VARCHAR(500),
    Cumplida TIMESTAMP,
    Nombre VARCHAR(100),
    Imagen CLOB
);
INSERT INTO DocumentosPorDigitalizar (IdSeguimiento, Documento, Descripcion) VALUES
    (5002, 'IDENTIFICACIÓN OFICIAL', 'INE por ambos lados'),
    (5003, 'COMPROBANTE DE DOMICILIO', 'Recibo de luz o agua de no más de tres meses'),
    (5006, 'LICENCIA DE MANEJO', 'Licencia vigente para la prueba de manejo');

-- E-mails of the prospects as the user's mailbox holds them; attachments in Base64.
CREATE TABLE CorreosProspectos (
    IdCorreo INT AUTO_INCREMENT PRIMARY KEY,
    IdUsuario VARCHAR(10) NOT NULL REFERENCES Usuarios,
    IdProspecto INT REFERENCES Prospectos ON DELETE CASCADE,
    De VARCHAR(200),
    Para VARCHAR(500),
    CC VARCHAR(500),
    CCO VARCHAR(500),
    FechaRecibido TIMESTAMP,
    FechaEnviado TIMESTAMP,
    Asunto VARCHAR(200),
    Carpeta VARCHAR(20) DEFAULT 'Entrada' NOT NULL,
    Leido BOOLEAN DEFAULT FALSE NOT NULL,
    Cabecera VARCHAR(1000),
    Contenido CLOB,
    Eliminado BOOLEAN DEFAULT FALSE NOT NULL
);
CREATE TABLE CorreosProspectosAdjuntos (
    IdCorreo INT NOT NULL REFERENCES CorreosProspectos ON DELETE CASCADE,
    Nombre VARCHAR(200) NOT NULL,
    Contenido CLOB,
    PRIMARY KEY (IdCorreo, Nombre)
);
INSERT INTO CorreosProspectos (IdUsuario, IdProspecto, De, Para, CC, CCO, FechaRecibido, FechaEnviado, Asunto, Carpeta, Cabecera, Contenido) VALUES
    ('U002', 1001, 'maria.garcia@correo.example', 'jorge.ramirez@autosdelvalle.example', NULL, NULL,
        DATEADD(HOUR, -20, LOCALTIMESTAMP), DATEADD(HOUR, -20, LOCALTIMESTAMP), 'Dudas sobre la Cumbre', 'Entrada',
        '<b>De:</b> maria.garcia@correo.example', '<p>Hola Jorge, ¿la Cumbre 4x4 tiene garantía extendida?</p>'),
    ('U002', 1002, 'jorge.ramirez@autosdelvalle.example', 'roberto@transportesvega.example', 'compras@transportesvega.example', NULL,
        DATEADD(HOUR, -5, LOCALTIMESTAMP), DATEADD(HOUR, -5, LOCALTIMESTAMP), 'Cotización de flotilla', 'Enviados',
        '<b>Para:</b> roberto@transportesvega.example', '<p>Adjunto la cotización de tres unidades Brisa.</p>');
INSERT INTO CorreosProspectosAdjuntos VALUES
    (2, 'cotizacion.txt', 'Q290aXphY2nDs24gQnJpc2EgeDM='),
    (2, 'condiciones.txt', 'Q29uZGljaW9uZXMgZGUgZmluYW5jaWFtaWVudG8=');
INSERT INTO CorreosProspectos (IdUsuario, IdProspecto, De, Para, CC, CCO, FechaRecibido, FechaEnviado, Asunto, Carpeta, Leido, Cabecera, Contenido) VALUES
    ('U001', 1003, 'sofia.martinez@correo.example', 'laura.mendez@autosdelvalle.example', NULL, NULL,
        DATEADD(HOUR, -30, LOCALTIMESTAMP), DATEADD(HOUR, -30, LOCALTIMESTAMP), 'Horario de la agencia', 'Entrada', TRUE,
        '<b>De:</b> sofia.martinez@correo.example', '<p>Buen día, ¿abren el domingo?</p>'),
    ('U001', 1006, 'andres.torres@constructoramedina.example', 'laura.mendez@autosdelvalle.example', NULL, NULL,
        DATEADD(HOUR, -3, LOCALTIMESTAMP), DATEADD(HOUR, -3, LOCALTIMESTAMP), 'Ficha técnica del Glaciar', 'Entrada', FALSE,
        '<b>De:</b> andres.torres@constructoramedina.example', '<p>¿Me comparte la ficha técnica? Gracias.</p>'),
    ('U001', 1006, 'laura.mendez@autosdelvalle.example', 'andres.torres@constructoramedina.example', NULL, NULL,
        DATEADD(HOUR, -2, LOCALTIMESTAMP), DATEADD(HOUR, -2, LOCALTIMESTAMP), 'RE: Ficha técnica del Glaciar', 'Enviados', TRUE,
        '<b>Para:</b> andres.torres@constructoramedina.example', '<p>Le envío la ficha técnica adjunta.</p>');
INSERT INTO CorreosProspectosAdjuntos
SELECT IdCorreo, 'ficha_tecnica.txt', 'RmljaGEgdMOpY25pY2EgR2xhY2lhcg==' FROM CorreosProspectos
WHERE IdUsuario = 'U001' AND Asunto = 'RE: Ficha técnica del Glaciar';

-- ============================================================================ Prospect capture

-- 0 IdStatus, 1 Clave, 2 Nombre, in funnel order.
-- @read Status
SELECT IdStatus, IdStatus AS Clave, Nombre FROM Status
WHERE Activo AND (:IdTipoNegocio IS NULL OR IdTipoNegocio = :IdTipoNegocio)
ORDER BY Orden;

-- Activity types of a status: 0 IdTipoActividad, 1 Clave, 2 Nombre.
-- @read TipoActividad
SELECT IdTipoActividad, IdTipoActividad AS Clave, Nombre FROM TiposActividad
WHERE Activo AND (:idStatus IS NULL OR IdStatus = :idStatus)
  AND (:IdTipoNegocio IS NULL OR IdTipoNegocio = :IdTipoNegocio)
ORDER BY Nombre;

-- Details of the activity types of a status: 0 Id, 1 Nombre, 2 Clave, 3 PorcentajeCalentura,
-- 4 IdTipoActividad.
-- @read listadetipoactividaddetallestatus
SELECT d.IdTipoActividadDetalle, d.Nombre, d.Clave, d.PorcentajeCalentura, d.IdTipoActividad
FROM TiposActividadDetalle d JOIN TiposActividad a ON a.IdTipoActividad = d.IdTipoActividad
WHERE d.Activo AND (:idStatus IS NULL OR a.IdStatus = :idStatus)
  AND (:IdTipoNegocio IS NULL OR d.IdTipoNegocio = :IdTipoNegocio)
ORDER BY d.IdTipoActividadDetalle;

-- Today's checklist: 0 Id, 1 Clave, 2 Nombre, 3 PorcentajeCalentura, 4 IdTipoActividad,
-- 5 IdTipoNegocio, 6 Activo, 7 Orden, 8 Hoy ("1": offered at capture).
-- @read listadetipoactividaddetalle
SELECT IdTipoActividadDetalle, Clave, Nombre, PorcentajeCalentura, IdTipoActividad, IdTipoNegocio, Activo,
       ROW_NUMBER() OVER (ORDER BY IdTipoActividadDetalle) AS Orden, Hoy
FROM TiposActividadDetalle
WHERE Activo AND (:IdTipoNegocio IS NULL OR IdTipoNegocio = :IdTipoNegocio)
  AND PorcentajeCalentura > CAST(COALESCE(:porcentajecalentura, '0') AS INT)
ORDER BY IdTipoActividadDetalle;

-- 0 IdTipoPersona, 1 Clave, 2 Nombre.
-- @read TiposDePersona
SELECT IdTipoPersona, Clave, Nombre FROM TiposDePersona
WHERE (:activo IS NULL OR Activo = (:activo = '1')) AND (:idPais IS NULL OR IdPais = :idPais)
ORDER BY IdTipoPersona;

-- 0 IdTipoDeCierre, 1 Clave, 2 Nombre.
-- @read TiposDeCierre
SELECT IdTipoDeCierre, Clave, Nombre FROM TiposDeCierre
WHERE (:seleccionable IS NULL OR Seleccionable = (:seleccionable = '1'))
ORDER BY IdTipoDeCierre;

-- 0 IdTipoPrimerContacto, 1 Clave, 2 Nombre.
-- @read TiposDePrimerContacto
SELECT IdTipoPrimerContacto, Clave, Nombre FROM TiposDePrimerContacto
WHERE (:Captura IS NULL OR Captura = (:Captura = '1'))
ORDER BY IdTipoPrimerContacto;

-- The app reads the answer as TiposDeVenta: 0 IdTipoDeVenta, 1 Clave, 2 Nombre.
-- @read TiposVenta
-- @reply TiposDeVenta
SELECT IdTipoDeVenta, Clave, Nombre FROM TiposDeVenta WHERE Activo ORDER BY IdTipoDeVenta;

-- Sources, optionally of one first-contact type: 0 IdFuente, 1 Clave, 2 Nombre. The capture
-- sends Activo with the operator Different and the value 0 (the active ones).
-- @read Fuentes
SELECT IdFuente, IdFuente AS Clave, Nombre FROM Fuentes
WHERE (:Activo IS NULL OR Activo <> (:Activo = '1'))
  AND (:Seleccionable IS NULL OR Seleccionable = (:Seleccionable = '1'))
  AND (:Captura IS NULL OR Captura = (:Captura = '1'))
  AND (:idTipoPrimerContacto IS NULL OR IdTipoPrimerContacto = :idTipoPrimerContacto)
ORDER BY Nombre;

-- @read listadetiposdeprimercontactofuentes
SELECT IdFuente, IdFuente AS Clave, Nombre FROM Fuentes
WHERE (:Activo IS NULL OR Activo <> (:Activo = '1'))
  AND (:Seleccionable IS NULL OR Seleccionable = (:Seleccionable = '1'))
  AND (:Captura IS NULL OR Captura = (:Captura = '1'))
  AND (:idTipoPrimerContacto IS NULL OR IdTipoPrimerContacto = :idTipoPrimerContacto)
ORDER BY Nombre;

-- Sub-campaigns of a source: 0 IdSubcampana, 1 Nombre, 2 Clave.
-- @read listadesubcampanasfuentes
SELECT IdSubcampana, Nombre, Clave FROM Subcampanas
WHERE IdFuente = :idFuente AND (:Captura IS NULL OR Captura = (:Captura = '1'))
ORDER BY Nombre;

-- The same for a digital brand.
-- @read listadesubcampanasfuentesDigitales
SELECT IdSubcampana, Nombre, Clave FROM Subcampanas
WHERE (:idFuente IS NULL OR IdFuente = :idFuente) AND (:Captura IS NULL OR Captura = (:Captura = '1'))
  AND (:IdMarcaDigital IS NULL OR IdMarca = :IdMarcaDigital)
ORDER BY Nombre;

-- 0 IdDocumento, 1 Nombre.
-- @read GetTiposDeDocumento
SELECT IdDocumento, Nombre FROM TiposDocumento WHERE Activo ORDER BY IdDocumento;

-- The other distributors of the group for digital leads (HabilitarDigital other than 0):
-- 0 IdDistribuidor, 1 Nombre, 2 IdMarca.
-- @read GetDistribuidoresDigitales
SELECT d.IdDistribuidor, d.Nombre, d.IdMarca
FROM Distribuidores d JOIN Distribuidores s ON s.IdDistribuidor = :service.IdDistribuidor
WHERE COALESCE(:HabilitarDigital, '0') <> '0' AND d.Activo AND d.IdDistribuidor <> s.IdDistribuidor
  AND d.IdConcesionario = s.IdConcesionario
ORDER BY d.Nombre;

-- First row: ValuacionAsignacionManual (named so; configuration SeekOpMobile, default "0") and
-- whether the distributor values cars. Then, in the same table, the used-car distributors of the
-- session's group: 0 IdDistribuidor, 1 Nombre, 2 new inventory "1", 3 values cars "1".
-- @read ObtieneDistribuidoresSeminuevos
SELECT COALESCE((SELECT Valor FROM Configuracion WHERE Proceso = 'SeekOpMobile' AND Variable = 'ValuacionAsignacionManual'), '0')
       AS ValuacionAsignacionManual, CASE WHEN d.HabilitarValuacion OR d.HabilitarSeminuevos THEN '1' ELSE '0' END AS HabilitarValuacion
FROM Distribuidores d WHERE d.IdDistribuidor = :service.IdDistribuidor;
SELECT d.IdDistribuidor, d.Nombre,
       CASE WHEN EXISTS (SELECT 1 FROM Inventario i WHERE i.IdDistribuidor = d.IdDistribuidor AND NOT i.Seminuevo AND NOT i.Vendido)
            THEN '1' ELSE '0' END AS InventarioNuevo,
       CASE WHEN d.HabilitarValuacion THEN '1' ELSE '0' END AS Valuacion
FROM Distribuidores d JOIN Distribuidores s ON s.IdDistribuidor = :service.IdDistribuidor
WHERE d.Activo AND d.IdConcesionario = s.IdConcesionario AND (d.HabilitarSeminuevos OR d.HabilitarValuacion)
ORDER BY d.Nombre;

-- Demos programmed today (follow-ups of type T03): 0 Programada, 1 IdProspecto, 2 Prospecto,
-- 3 IdAuto, 4 Auto, 5 NoMotor, 6 IdRuta. A manager sees the distributor's.
-- @read DemosDelDia
SELECT s.Programada, p.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       i.IdAuto, a.Nombre AS Auto, d.NoSerie AS NoMotor, d.IdRuta
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos a ON a.IdAuto = i.IdAuto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario
LEFT JOIN Demos d ON d.IdSeguimiento = s.IdSeguimiento
WHERE s.IdTipoActividad = 'T03' AND NOT s.Cumplida AND CAST(s.Programada AS DATE) = CURRENT_DATE
  AND p.IdDistribuidor = u.IdDistribuidor AND (:IdPerfil = '1' OR s.IdEjecutivo = :IdUsuario)
  AND (:IdProspecto IS NULL OR p.IdProspecto = CAST(:IdProspecto AS INT))
ORDER BY s.Programada;

-- Demo cars of the distributor: 0 Vin, 1 Producto, 2 IdAuto, 3 Auto, 4 Modelo, 5 IdProducto.
-- @read AutoDemo
SELECT i.NoSerie AS Vin, p.Nombre AS Producto, i.IdAuto, a.Nombre AS Auto, i.Modelo, i.IdProducto
FROM Inventario i JOIN Productos p ON p.IdProducto = i.IdProducto JOIN Autos a ON a.IdAuto = i.IdAuto
WHERE i.Demo AND NOT i.Vendido AND i.IdDistribuidor = :service.IdDistribuidor
ORDER BY a.Nombre;

-- Capture. With ValidarProspectosDuplicados "1" a prospect with the same phone, e-mail or full
-- name is refused as "Prospecto duplicado"; sent again with "0" it is kept and the pair is left
-- for the duplicates screen. Answers 0 IdProspecto, TituloMDM, MensajeMDMAndroid.
-- @write CapturarProspecto
-- @refuse
SELECT 'Ingrese Nombre' FROM (VALUES (1)) WHERE :Nombre IS NULL;
SET @duplicado = (SELECT MIN(p.IdProspecto) FROM Prospectos p JOIN Distribuidores d ON d.IdDistribuidor = p.IdDistribuidor
    WHERE p.Activo AND p.IdDistribuidor = :IdDistribuidor AND (
           (d.DuplicadoTelefono AND EXISTS (SELECT 1 FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto
                AND t.Telefono IN (:Telefono0, :Telefono1, :Telefono2, :Telefono3, :Telefono4)))
        OR (d.DuplicadoeMail AND EXISTS (SELECT 1 FROM ProspectosCorreos c WHERE c.IdProspecto = p.IdProspecto
                AND LOWER(c.eMail) IN (LOWER(:eMail0), LOWER(:eMail1), LOWER(:eMail2), LOWER(:eMail3), LOWER(:eMail4))))
        OR (d.DuplicadoNombre AND UPPER(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) = UPPER(CONCAT_WS(' ', :Nombre, :Paterno, :Materno)))));
-- @refuse
SELECT 'Prospecto duplicado' FROM (VALUES (1)) WHERE @duplicado IS NOT NULL AND COALESCE(:ValidarProspectosDuplicados, '1') = '1';
SET @id = (SELECT IdProspecto FROM FINAL TABLE (INSERT INTO Prospectos (IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre,
        Paterno, Materno, Empresa, IdFuente, IdStatus, Observaciones, RFC, CURP, IdTipoPersona, IdTipoDeCierre, IdTipoDeVenta,
        IdSubcampana, IdTipoPrimerContacto, IdTipoDocumento, Aviso, Privacidad, Importante, CodigoCredito, Origen)
    VALUES (:IdDistribuidor, COALESCE(:IdEjecutivoAsignar, :IdPropietario, :IdUsuario), :Nombre, :SegundoNombre, :Paterno,
        :Materno, :Empresa, COALESCE(:IdFuente, (SELECT Valor FROM Configuracion WHERE Proceso = 'Prospectos' AND Variable = 'IdFuente')),
        COALESCE(:IdStatus, (SELECT Valor FROM Configuracion WHERE Proceso = 'Status' AND Variable = 'Inicial')),
        :Observaciones, :RFC, :CURP, :IdTipoPersona, :IdTipoDeCierre, :IdTipoDeVenta, :IdSubcampana, :IdTipoPrimerContacto,
        :IdTipoDocumento, :Aviso, COALESCE(:Privacidad, '0') = '1', COALESCE(:Importante, '0') = '1', :CodigoCredito, :Origen)));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Extension, Principal)
SELECT @id, CASE v.t WHEN '1' THEN 'Casa' WHEN '2' THEN 'Oficina' ELSE 'Celular' END, v.n, v.e, v.i = 0
FROM (VALUES (0, :Telefono0, :TelefonoType0, :TelefonoExtension0), (1, :Telefono1, :TelefonoType1, :TelefonoExtension1),
             (2, :Telefono2, :TelefonoType2, :TelefonoExtension2), (3, :Telefono3, :TelefonoType3, :TelefonoExtension3),
             (4, :Telefono4, :TelefonoType4, :TelefonoExtension4)) v(i, n, t, e)
WHERE v.n IS NOT NULL;
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal)
SELECT @id, v.m, v.i = (SELECT MIN(w.i) FROM (VALUES (0, :eMail0), (1, :eMail1), (2, :eMail2), (3, :eMail3), (4, :eMail4)) w(i, m) WHERE w.m IS NOT NULL)
FROM (VALUES (0, :eMail0), (1, :eMail1), (2, :eMail2), (3, :eMail3), (4, :eMail4)) v(i, m)
WHERE v.m IS NOT NULL;
INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, Modelo)
SELECT @id, COALESCE(:IdMarca, (SELECT IdMarca FROM Autos WHERE IdAuto = :IdAuto)), :IdAuto, :IdProducto, CAST(:Modelo AS INT)
FROM (VALUES (1)) WHERE :IdAuto IS NOT NULL;
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario)
SELECT @id, COALESCE(:IdEjecutivoAsignar, :IdUsuario), :IdTipoActividad, :IdTipoActividadDetalle,
       PARSEDATETIME(:Fecha, 'yyyy-MM-dd HH:mm'), :Observaciones
FROM (VALUES (1)) WHERE :Fecha IS NOT NULL AND :IdTipoActividad IS NOT NULL;
INSERT INTO ProspectosDuplicados (IdPrimerProspecto, IdSegundoProspecto)
SELECT @duplicado, @id FROM (VALUES (1)) WHERE @duplicado IS NOT NULL;
SELECT @id AS IdProspecto, '' AS TituloMDM, '' AS MensajeMDMAndroid;
-- @message
SELECT 'Prospecto registrado correctamente';

-- The valuation requested with the capture (solicitaValuacion) is mapped in 6-valuacion.sql.

-- ============================================================================ Prospect edit/e-mail

-- The prospect as the edit and sale screens read it (table Prospecto): 0 IdProspecto, 1 Nombre,
-- 2 SegundoNombre, 3 Paterno, 4 Materno, 5 Empresa, 6 RFC, 7 CURP, 8 eMail, 9 eMailOficina,
-- 10-11 Telefono1-2, 12 IdTipoPersona, 13 Telefono3, 14 Calle, 15 NoExterior, 16 Colonia,
-- 17 Ciudad, 18 Municipio, 19 CP, 20 IdTipoDeCierre, 21 Status, 22 Fuente, 23 NombreReferencia,
-- 24 TelefonoReferencia, 25 IdStatus, 26 IdFuente, 27-39 free, 40 NombreFactura,
-- 41 SegundoNombreFactura, 42 PaternoFactura, 43 MaternoFactura, 44 RFCFactura, 45-48 free,
-- 49 CPFactura, 50 CalleFactura, 51 CalleNoFactura, 52 CalleNoIntFactura, 53-66 free,
-- 67 EstadoFactura, 68 MunicipioFactura, 69 ColoniaFactura, 70 CiudadFactura.
-- @read ProspectoEditar
-- @reply Prospecto
SELECT p.IdProspecto, p.Nombre, p.SegundoNombre, p.Paterno, p.Materno, p.Empresa, p.RFC, p.CURP,
       c1.eMail AS eMail, c2.eMail AS eMailOficina, t1.Telefono AS Telefono1, t2.Telefono AS Telefono2,
       p.IdTipoPersona, t3.Telefono AS Telefono3, p.Calle, p.NoExterior, p.Colonia, p.Ciudad, p.Municipio, p.CP,
       p.IdTipoDeCierre, s.Nombre AS Status, f.Nombre AS Fuente, p.NombreReferencia, p.TelefonoReferencia,
       p.IdStatus, p.IdFuente,
       NULL AS L27, NULL AS L28, NULL AS L29, NULL AS L30, NULL AS L31, NULL AS L32, NULL AS L33,
       NULL AS L34, NULL AS L35, NULL AS L36, NULL AS L37, NULL AS L38, NULL AS L39,
       p.NombreFactura, p.SegundoNombreFactura, p.PaternoFactura, p.MaternoFactura, p.RFCFactura,
       NULL AS L45, NULL AS L46, NULL AS L47, NULL AS L48,
       p.CPFactura, p.CalleFactura, p.CalleNoFactura, p.CalleNoIntFactura,
       NULL AS L53, NULL AS L54, NULL AS L55, NULL AS L56, NULL AS L57, NULL AS L58, NULL AS L59,
       NULL AS L60, NULL AS L61, NULL AS L62, NULL AS L63, NULL AS L64, NULL AS L65, NULL AS L66,
       p.EstadoFactura, p.MunicipioFactura, p.ColoniaFactura, p.CiudadFactura
FROM Prospectos p
LEFT JOIN Status s ON s.IdStatus = p.IdStatus
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
LEFT JOIN CorreosOrdenados c2 ON c2.IdProspecto = p.IdProspecto AND c2.Orden = 2
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 1
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 2
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 3
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);

-- Saves the edit screen: data, first three phones (keeping their types), e-mail and office
-- e-mail, address, closing likelihood and reference.
-- @write EditarProspecto
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'Ingrese Nombre' FROM (VALUES (1)) WHERE :Nombre IS NULL;
UPDATE Prospectos SET Nombre = :Nombre, SegundoNombre = :SegundoNombre, Paterno = :Paterno, Materno = :Materno,
       Empresa = :Empresa, RFC = :RFC, CURP = :CURP, Calle = :Calle, NoExterior = :NoExterior, Colonia = :Colonia,
       Ciudad = :Ciudad, Municipio = :Municipio, CP = :CP, IdTipoDeCierre = COALESCE(:IdTipoDeCierre, IdTipoDeCierre),
       NombreReferencia = :NombreReferencia, TelefonoReferencia = :TelefonoReferencia, Modificado = LOCALTIMESTAMP
WHERE IdProspecto = CAST(:IdProspecto AS INT);
SET @t1 = (SELECT Tipo FROM TelefonosOrdenados WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Orden = 1);
SET @t2 = (SELECT Tipo FROM TelefonosOrdenados WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Orden = 2);
SET @t3 = (SELECT Tipo FROM TelefonosOrdenados WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Orden = 3);
DELETE FROM ProspectosTelefonos WHERE IdTelefono IN (SELECT t.IdTelefono FROM ProspectosTelefonos t
    WHERE t.IdProspecto = CAST(:IdProspecto AS INT) AND 3 >= (SELECT COUNT(*) FROM ProspectosTelefonos o
        WHERE o.IdProspecto = t.IdProspecto AND (o.Principal > t.Principal OR (o.Principal = t.Principal AND o.IdTelefono <= t.IdTelefono))));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal)
SELECT CAST(:IdProspecto AS INT), v.t, v.n, v.i = 1
FROM (VALUES (1, :Telefono1, COALESCE(@t1, 'Celular')), (2, :Telefono2, COALESCE(@t2, 'Casa')),
             (3, :Telefono3, COALESCE(@t3, 'Oficina'))) v(i, n, t)
WHERE v.n IS NOT NULL;
DELETE FROM ProspectosCorreos WHERE IdProspecto = CAST(:IdProspecto AS INT);
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal)
SELECT CAST(:IdProspecto AS INT), v.m, v.i = 1 FROM (VALUES (1, :eMail), (2, :eMailOficina)) v(i, m) WHERE v.m IS NOT NULL;
-- @message
SELECT 'Prospecto actualizado correctamente';

-- Contacts: 0 IdContacto, 1 Nombre, 2 Paterno, 3 Materno, 4 Telefono, 5 Celular, 6 eMail,
-- 7 ManejaAuto.
-- @read ContactosProspecto
SELECT IdContacto, Nombre, Paterno, Materno, Telefono, Celular, eMail, ManejaAuto
FROM ProspectosContactos WHERE IdProspecto = CAST(:IdProspecto AS INT) ORDER BY IdContacto;

-- Adds a contact (empty IdContacto) or updates one.
-- @write ContactosProspecto
-- @refuse
SELECT 'El contacto no existe' FROM (VALUES (1)) WHERE :IdContacto IS NOT NULL
  AND NOT EXISTS (SELECT 1 FROM ProspectosContactos WHERE IdContacto = CAST(:IdContacto AS INT) AND IdProspecto = CAST(:IdProspecto AS INT));
INSERT INTO ProspectosContactos (IdProspecto, Nombre, Paterno, Materno, Telefono, Celular, eMail, ManejaAuto)
SELECT CAST(:IdProspecto AS INT), :Nombre, :Paterno, :Materno, :Telefono, :Celular, :eMail, COALESCE(:ManejaAuto, '1') = '1'
FROM (VALUES (1)) WHERE :IdContacto IS NULL;
UPDATE ProspectosContactos SET Nombre = :Nombre, Paterno = :Paterno, Materno = :Materno, Telefono = :Telefono,
       Celular = :Celular, eMail = :eMail, ManejaAuto = COALESCE(:ManejaAuto, '1') = '1'
WHERE :IdContacto IS NOT NULL AND IdContacto = CAST(:IdContacto AS INT);
-- @message
SELECT 'Contacto guardado correctamente';

-- An e-mail of the user: 0 De, 1 Para, 2 CC, 3 CCO, 4 FechaRecibido, 5 FechaEnviado, 6 Asunto,
-- 7 IdCorreo, 8 IdProspecto, 9 Carpeta, 10 Cabecera, 11 Contenido, then one column per
-- attachment name (the app counts the columns past 11; up to three here).
-- Opening a mail marks it read.
-- @read EmailContenido
UPDATE CorreosProspectos SET Leido = TRUE WHERE IdCorreo = CAST(:IdCorreo AS INT) AND IdUsuario = :IdUsuario;
SELECT c.De, c.Para, c.CC, c.CCO, c.FechaRecibido, c.FechaEnviado, c.Asunto, c.IdCorreo, c.IdProspecto, c.Carpeta,
       c.Cabecera, c.Contenido,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo ORDER BY Nombre OFFSET 0 ROWS FETCH FIRST 1 ROW ONLY) AS Adjunto1,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo ORDER BY Nombre OFFSET 1 ROWS FETCH FIRST 1 ROW ONLY) AS Adjunto2,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo ORDER BY Nombre OFFSET 2 ROWS FETCH FIRST 1 ROW ONLY) AS Adjunto3
FROM CorreosProspectos c
WHERE c.IdCorreo = CAST(:IdCorreo AS INT) AND c.IdUsuario = :IdUsuario AND NOT c.Eliminado
  AND (SELECT COUNT(*) FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo) = 3;
SELECT c.De, c.Para, c.CC, c.CCO, c.FechaRecibido, c.FechaEnviado, c.Asunto, c.IdCorreo, c.IdProspecto, c.Carpeta,
       c.Cabecera, c.Contenido,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo ORDER BY Nombre OFFSET 0 ROWS FETCH FIRST 1 ROW ONLY) AS Adjunto1,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo ORDER BY Nombre OFFSET 1 ROWS FETCH FIRST 1 ROW ONLY) AS Adjunto2
FROM CorreosProspectos c
WHERE c.IdCorreo = CAST(:IdCorreo AS INT) AND c.IdUsuario = :IdUsuario AND NOT c.Eliminado
  AND (SELECT COUNT(*) FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo) = 2;
SELECT c.De, c.Para, c.CC, c.CCO, c.FechaRecibido, c.FechaEnviado, c.Asunto, c.IdCorreo, c.IdProspecto, c.Carpeta,
       c.Cabecera, c.Contenido,
       (SELECT Nombre FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo) AS Adjunto1
FROM CorreosProspectos c
WHERE c.IdCorreo = CAST(:IdCorreo AS INT) AND c.IdUsuario = :IdUsuario AND NOT c.Eliminado
  AND (SELECT COUNT(*) FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo) = 1;
SELECT c.De, c.Para, c.CC, c.CCO, c.FechaRecibido, c.FechaEnviado, c.Asunto, c.IdCorreo, c.IdProspecto, c.Carpeta,
       c.Cabecera, c.Contenido
FROM CorreosProspectos c
WHERE c.IdCorreo = CAST(:IdCorreo AS INT) AND c.IdUsuario = :IdUsuario AND NOT c.Eliminado
  AND NOT EXISTS (SELECT 1 FROM CorreosProspectosAdjuntos a WHERE a.IdCorreo = c.IdCorreo);

-- One attachment: 0 Nombre, 1 Base64 content.
-- @read EmailAdjunto
SELECT a.Nombre, a.Contenido
FROM CorreosProspectosAdjuntos a JOIN CorreosProspectos c ON c.IdCorreo = a.IdCorreo
WHERE a.IdCorreo = CAST(:IdCorreo AS INT) AND a.Nombre = :Nombre AND c.IdUsuario = :IdUsuario;

-- @write EliminarEmail
-- @refuse
SELECT 'El correo no existe' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM CorreosProspectos
    WHERE IdCorreo = CAST(:IdCorreo AS INT) AND IdUsuario = :IdUsuario AND NOT Eliminado);
UPDATE CorreosProspectos SET Eliminado = TRUE WHERE IdCorreo = CAST(:IdCorreo AS INT) AND IdUsuario = :IdUsuario;
-- @message
SELECT 'Correo eliminado correctamente';

-- ============================================================================ Duplicates

-- The prospect (first table) and its first duplicate candidate (second table), each with the 32
-- fields by position; the first also carries 32 the number of candidates, 33 the count as text,
-- IsCheckActive (either may be the base) and BtnEliminar (delete allowed: managers). With no
-- candidate the second row is empty, and the app offers to pick one.
-- @read ProspectoDuplicado
-- @reply PrimerProspecto
SELECT d.Clave, d.Ejecutivo, d.Nombre, d.SegundoNombre, d.Paterno, d.Materno, d.Fuente,
       d.Telefono1, d.Ext1, d.Telefono2, d.Ext2, d.Telefono3, d.Ext3, d.Telefono4, d.Ext4, d.Telefono5, d.Ext5,
       d.Email, d.EmailOficina, d.CalleParticular, d.NoParticular, d.ColoniaParticular, d.CiudadParticular,
       d.MunicipioParticular, d.CPParticular, d.CalleOficina, d.NoOficina, d.ColoniaOficina, d.CiudadOficina,
       d.MunicipioOficina, d.CPOficina, d.Empresa,
       (SELECT COUNT(*) FROM CandidatosDuplicados c WHERE c.IdProspecto = d.Clave) AS TotalDuplicados,
       CONCAT((SELECT COUNT(*) FROM CandidatosDuplicados c WHERE c.IdProspecto = d.Clave), ' posible(s) duplicado(s)') AS Total,
       '1' AS IsCheckActive,
       CASE WHEN (SELECT IdPerfil FROM Usuarios WHERE IdUsuario = :IdUsuario) = '1' THEN '1' ELSE '0' END AS BtnEliminar
FROM DuplicadoDatos d WHERE d.Clave = CAST(:IdProspecto AS INT);
-- @reply SegundoProspecto
SELECT d.Clave, d.Ejecutivo, d.Nombre, d.SegundoNombre, d.Paterno, d.Materno, d.Fuente,
       d.Telefono1, d.Ext1, d.Telefono2, d.Ext2, d.Telefono3, d.Ext3, d.Telefono4, d.Ext4, d.Telefono5, d.Ext5,
       d.Email, d.EmailOficina, d.CalleParticular, d.NoParticular, d.ColoniaParticular, d.CiudadParticular,
       d.MunicipioParticular, d.CPParticular, d.CalleOficina, d.NoOficina, d.ColoniaOficina, d.CiudadOficina,
       d.MunicipioOficina, d.CPOficina, d.Empresa
FROM (VALUES (1)) v
LEFT JOIN DuplicadoDatos d ON d.Clave = (SELECT MIN(c.IdCandidato) FROM CandidatosDuplicados c WHERE c.IdProspecto = CAST(:IdProspecto AS INT));

-- A prospect picked as second: the same 32 fields, then 32 the count text of the first
-- prospect's candidates (as ProspectoDuplicado's 33).
-- @read AutocompleteDuplicado
SELECT d.Clave, d.Ejecutivo, d.Nombre, d.SegundoNombre, d.Paterno, d.Materno, d.Fuente,
       d.Telefono1, d.Ext1, d.Telefono2, d.Ext2, d.Telefono3, d.Ext3, d.Telefono4, d.Ext4, d.Telefono5, d.Ext5,
       d.Email, d.EmailOficina, d.CalleParticular, d.NoParticular, d.ColoniaParticular, d.CiudadParticular,
       d.MunicipioParticular, d.CPParticular, d.CalleOficina, d.NoOficina, d.ColoniaOficina, d.CiudadOficina,
       d.MunicipioOficina, d.CPOficina, d.Empresa,
       CONCAT((SELECT COUNT(*) FROM CandidatosDuplicados c WHERE c.IdProspecto = CAST(:IdProspecto AS INT)), ' posible(s) duplicado(s)') AS Total
FROM DuplicadoDatos d WHERE d.Clave = CAST(:IdProspectoAutocomplete AS INT);

-- Joins the second prospect into the first (the base): the union's values replace the base's,
-- the second's follow-ups and products move to the base and the second is deactivated. A
-- discarded base answers "REACTIVAR PROSPECTO" so the app offers to reactivate it.
-- @write LinkDuplicado
-- @refuse
SELECT 'Seleccione los dos prospectos' FROM (VALUES (1)) WHERE :IdPrimerProspecto IS NULL OR :IdProspectoSegundo IS NULL;
-- @refuse
SELECT 'Los prospectos deben ser distintos' FROM (VALUES (1)) WHERE :IdPrimerProspecto = :IdProspectoSegundo;
SET @base = CAST(:IdPrimerProspecto AS INT);
SET @otro = CAST(:IdProspectoSegundo AS INT);
UPDATE Prospectos SET Nombre = COALESCE(:NombreUnionProspecto, Nombre), SegundoNombre = COALESCE(:SegundoNombreUnionProspecto, SegundoNombre),
       Paterno = COALESCE(:PaternoUnionProspecto, Paterno), Materno = COALESCE(:MaternoUnionProspecto, Materno),
       Empresa = COALESCE(:EmpresaUnionProspecto, Empresa),
       Calle = COALESCE(:CalleUnionProspecto, Calle), NoExterior = COALESCE(:CalleNoUnionProspecto, NoExterior),
       Colonia = COALESCE(:ColoniaUnionProspecto, Colonia), Ciudad = COALESCE(:CiudadUnionProspecto, Ciudad),
       Municipio = COALESCE(:MunicipioUnionProspecto, Municipio), CP = COALESCE(:CPUnionProspecto, CP),
       CalleOficina = COALESCE(:CalleOficinaUnionProspecto, CalleOficina), NoOficina = COALESCE(:CalleNoOficinaUnionProspecto, NoOficina),
       ColoniaOficina = COALESCE(:ColoniaOficinaUnionProspecto, ColoniaOficina), CiudadOficina = COALESCE(:CiudadOficinaUnionProspecto, CiudadOficina),
       MunicipioOficina = COALESCE(:MunicipioOficinaUnionProspecto, MunicipioOficina), CPOficina = COALESCE(:CPOficinaUnionProspecto, CPOficina),
       IdFuente = COALESCE((SELECT IdFuente FROM Fuentes WHERE UPPER(Nombre) = UPPER(:FuenteUnionProspecto)), IdFuente),
       IdEjecutivo = COALESCE((SELECT IdUsuario FROM Usuarios WHERE TRIM(CONCAT_WS(' ', Nombre, Paterno, Materno)) = :EjecutivoUnionProspecto), IdEjecutivo),
       Modificado = LOCALTIMESTAMP
WHERE IdProspecto = @base;
DELETE FROM ProspectosTelefonos WHERE IdProspecto = @base AND EXISTS (SELECT 1 FROM (VALUES (:Telefono1UnionProspecto),
    (:Telefono2UnionProspecto), (:CelularUnionProspecto), (:Oficina1UnionProspecto), (:Oficina2UnionProspecto)) v(n) WHERE v.n IS NOT NULL);
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Extension, Principal)
SELECT @base, v.t, v.n, v.e, v.i = 1
FROM (VALUES (1, :Telefono1UnionProspecto, 'Casa', :Ext1UnionProspecto), (2, :Telefono2UnionProspecto, 'Casa', :Ext2UnionProspecto),
             (3, :CelularUnionProspecto, 'Celular', :Ext3UnionProspecto), (4, :Oficina1UnionProspecto, 'Oficina', :Ext4UnionProspecto),
             (5, :Oficina2UnionProspecto, 'Oficina', :Ext5UnionProspecto)) v(i, n, t, e)
WHERE v.n IS NOT NULL;
DELETE FROM ProspectosCorreos WHERE IdProspecto = @base AND (:eMailUnionProspecto IS NOT NULL OR :eMailOficinaUnionProspecto IS NOT NULL);
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal)
SELECT @base, v.m, v.i = 1 FROM (VALUES (1, :eMailUnionProspecto), (2, :eMailOficinaUnionProspecto)) v(i, m) WHERE v.m IS NOT NULL;
UPDATE Seguimientos SET IdProspecto = @base WHERE IdProspecto = @otro;
UPDATE ProspectosProductosInteres SET IdProspecto = @base WHERE IdProspecto = @otro;
UPDATE Prospectos SET Activo = FALSE, Modificado = LOCALTIMESTAMP WHERE IdProspecto = @otro;
MERGE INTO ProspectosDuplicados (IdPrimerProspecto, IdSegundoProspecto, Estado, Fecha) KEY (IdPrimerProspecto, IdSegundoProspecto)
    VALUES (@base, @otro, 'Unido', LOCALTIMESTAMP);
-- @message
SELECT CASE WHEN Descartado THEN 'REACTIVAR PROSPECTO' ELSE 'Prospectos unidos correctamente' END
FROM Prospectos WHERE IdProspecto = CAST(:IdPrimerProspecto AS INT);

-- Deletes (deactivates) the second prospect.
-- @write DeleteDuplicado
-- @refuse
SELECT 'Seleccione el prospecto duplicado' FROM (VALUES (1)) WHERE :IdProspectoSegundo IS NULL;
UPDATE Prospectos SET Activo = FALSE, Modificado = LOCALTIMESTAMP WHERE IdProspecto = CAST(:IdProspectoSegundo AS INT);
MERGE INTO ProspectosDuplicados (IdPrimerProspecto, IdSegundoProspecto, Estado, Fecha) KEY (IdPrimerProspecto, IdSegundoProspecto)
    VALUES (CAST(:IdPrimerProspecto AS INT), CAST(:IdProspectoSegundo AS INT), 'Eliminado', LOCALTIMESTAMP);
-- @message
SELECT 'Prospecto duplicado eliminado correctamente';

-- The pair is no duplicate: it is not offered again.
-- @write UnlockDuplicado
-- @refuse
SELECT 'Seleccione el prospecto duplicado' FROM (VALUES (1)) WHERE :IdProspectoSegundo IS NULL;
MERGE INTO ProspectosDuplicados (IdPrimerProspecto, IdSegundoProspecto, Estado, Fecha) KEY (IdPrimerProspecto, IdSegundoProspecto)
    VALUES (CAST(:IdPrimerProspecto AS INT), CAST(:IdProspectoSegundo AS INT), 'NoDuplicado', LOCALTIMESTAMP);
-- @message
SELECT 'Los prospectos se marcaron como no duplicados';

-- None of the candidates of the prospect is a duplicate.
-- @write NoneDuplicado
MERGE INTO ProspectosDuplicados (IdPrimerProspecto, IdSegundoProspecto, Estado, Fecha) KEY (IdPrimerProspecto, IdSegundoProspecto)
SELECT IdProspecto, IdCandidato, 'NoDuplicado', LOCALTIMESTAMP FROM CandidatosDuplicados WHERE IdProspecto = CAST(:IdPrimerProspecto AS INT);
-- @message
SELECT 'Ningún prospecto es duplicado';

-- @write ReactivarDuplicado
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
UPDATE Prospectos SET Descartado = FALSE, IdEvaluacionDescarte = NULL, Activo = TRUE, Modificado = LOCALTIMESTAMP
WHERE IdProspecto = CAST(:IdProspecto AS INT);
-- @message
SELECT 'Prospecto reactivado correctamente';

-- ============================================================================ Digitize

-- Pending documents (Cumplida is the "not yet" date the app sends): 0 IdProspecto, 1 Prospecto,
-- 2 IdDocumento, 3 Documento, 4 Descripcion, 5 IdSeguimiento, 6 Programada, 7 Actividad,
-- 8 Ejecutivo, 9 Ejecutivo. Filtered by prospect and executive when given.
-- @read DocumentosPendientesDeDigitalizar
SELECT p.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Prospecto,
       d.IdDocumento, d.Documento, d.Descripcion, s.IdSeguimiento, s.Programada, a.Nombre AS Actividad,
       TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno)) AS Ejecutivo, TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno)) AS NombreEjecutivo
FROM DocumentosPorDigitalizar d
JOIN Seguimientos s ON s.IdSeguimiento = d.IdSeguimiento
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN Usuarios u ON u.IdUsuario = s.IdEjecutivo
WHERE d.Cumplida IS NULL AND p.Activo AND p.IdDistribuidor = :service.IdDistribuidor
  AND (:IdProspecto IS NULL OR p.IdProspecto = CAST(:IdProspecto AS INT))
  AND (:IdEjecutivo IS NULL OR s.IdEjecutivo = :IdEjecutivo)
ORDER BY s.Programada, d.IdDocumento;

-- The digitized image of a follow-up's document (legacy write): Cumplida, Nombre, Imagen.
-- @write Seguimientos
-- @refuse
SELECT 'No hay documentos pendientes para el seguimiento' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM DocumentosPorDigitalizar
    WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Cumplida IS NULL);
UPDATE DocumentosPorDigitalizar SET Cumplida = COALESCE(PARSEDATETIME(:Cumplida, 'yyyy-MM-dd HH:mm:ss'), LOCALTIMESTAMP),
       Nombre = :Nombre, Imagen = :Imagen
WHERE IdDocumento = (SELECT MIN(IdDocumento) FROM DocumentosPorDigitalizar WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Cumplida IS NULL);
-- @message
SELECT 'Documento digitalizado correctamente';
