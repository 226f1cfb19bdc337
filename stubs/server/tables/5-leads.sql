-- Stand-in for the dealer backend, BDC lead monitoring: the leads a BDC (call centre) passes to its distributors, their events (effective,
-- appointment, show, closing, sale, discard, complaint), the monthly counters and breakdowns the
-- lead monitor draws, the prospect detail of a lead, the BDC notifications and their settings.
-- Format: README.md. Columns are in the order the screens read them.

-- ============================================================================ setup

-- A BDC origin: a distributor that works leads for others (AlertamientoBDCOrigen).
CREATE TABLE OrigenesBDC (
    IdDistribuidor VARCHAR(6) PRIMARY KEY REFERENCES Distribuidores,
    DistribuidorBDC VARCHAR(100) NOT NULL
);

-- Distributors each BDC serves, with the groupings of the monitor.
CREATE TABLE DistribuidoresBDC (
    IdDistribuidorBDC VARCHAR(6) REFERENCES OrigenesBDC,
    IdDistribuidor VARCHAR(6) REFERENCES Distribuidores,
    IdGrupoCorporativo VARCHAR(10),
    Especialidad VARCHAR(50),
    Tipo VARCHAR(20),
    Zona VARCHAR(50),
    ROM VARCHAR(50),
    DOM VARCHAR(50),
    EstadoDistribuidor VARCHAR(50),
    PRIMARY KEY (IdDistribuidorBDC, IdDistribuidor)
);

CREATE TABLE SubcampanasBDC (
    IdSubcampana VARCHAR(10) PRIMARY KEY,
    IdFuente VARCHAR(10) REFERENCES Fuentes,
    Nombre VARCHAR(100) NOT NULL
);

-- A lead of a prospect. MesRelativo/Dia place its reception (0 this month, -1 the previous one);
-- Recibido is set from them at load. The Min* columns are the minutes from reception to each
-- event (NULL: it did not happen); LeadsBDCDatos turns them into dates inside the month.
CREATE TABLE LeadsBDC (
    IdLead INT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    IdDistribuidorBDC VARCHAR(6) NOT NULL REFERENCES OrigenesBDC,
    IdMarca VARCHAR(3) REFERENCES Marcas,
    IdSubcampana VARCHAR(10) REFERENCES SubcampanasBDC,
    Pauta VARCHAR(50),
    OfertaComercial VARCHAR(50),
    TipoDeCompra VARCHAR(50),
    PosibilidadDeCierre VARCHAR(50),
    MesRelativo INT NOT NULL,
    Dia INT NOT NULL,
    Recibido TIMESTAMP,
    Efectivo BOOLEAN DEFAULT TRUE NOT NULL,
    MinPrimerIntento INT,
    MinCumplimiento INT,
    MinContactado INT,
    MinCitaRegistrada INT,
    MinCita INT,
    MinShow INT,
    TipoDeShow VARCHAR(50),
    MinCierre INT,
    TipoDeCierre VARCHAR(50),
    MinVenta INT,
    TipoDeVenta VARCHAR(50),
    TotalVentas INT,
    MinDescarte INT,
    TipoDeDescarte VARCHAR(50),
    TipoDeRechazo VARCHAR(50),
    MarcaDeRechazo VARCHAR(50),
    MinQueja INT
);

-- The counters of the monitor; Indicador is also the index of the app's icon (imgGraficas).
CREATE TABLE IndicadoresBDC (
    Indicador INT PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    Informacion VARCHAR(200),
    Orden INT NOT NULL
);

-- Contacts with a prospect (calls, messages), with the path of the recording under urlBase and
-- the recording, served there. AUDIO_WAV(milisegundos, frecuencia) makes a WAV of one tone (AudioWav.java).
CREATE ALIAS AUDIO_WAV FOR 'com.caldedex.stubs.server.AudioWav.tono';
CREATE TABLE ContactosBDC (
    IdContacto INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    Fecha TIMESTAMP NOT NULL,
    Tipo VARCHAR(50),
    Etiqueta VARCHAR(100),
    Url VARCHAR(200),
    Audio BLOB
);

-- BDC notifications sent to an executive (Tipo = push estado: 20-23 lead events, 28 report).
CREATE TABLE NotificacionesBDC (
    IdNotificacion INT AUTO_INCREMENT PRIMARY KEY,
    IdEjecutivo VARCHAR(10) NOT NULL,
    IdProspecto INT,
    Titulo VARCHAR(200),
    Mensaje VARCHAR(1000),
    Tipo VARCHAR(5) NOT NULL,
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Alert settings of a user: Indice 0 show, 1 show not attended, 2 sale, 3 complaint, 4 daily,
-- 5 weekly and 6 monthly summary; Valor '1' on.
CREATE TABLE NotificacionesBDCConfiguracion (
    IdUsuario VARCHAR(10),
    Indice INT,
    Valor VARCHAR(1) NOT NULL,
    PRIMARY KEY (IdUsuario, Indice)
);

-- Phone with which a follow-up was fulfilled (InsertaCumplimientoTelefonico).
CREATE TABLE CumplimientosTelefonicos (
    IdSeguimiento INT,
    Telefono VARCHAR(20),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- A lead with its prospect's distributor, executive, source and car of interest, and the date of
-- each event (kept inside the month of reception).
CREATE VIEW LeadsBDCDatos AS
SELECT l.IdLead, l.IdProspecto, l.IdDistribuidorBDC, l.IdMarca, l.IdSubcampana,
       p.IdDistribuidor, p.IdEjecutivo, p.IdFuente,
       (SELECT pi.IdAuto FROM ProspectosProductosInteres pi WHERE pi.IdProspecto = l.IdProspecto
        ORDER BY pi.IdInteres FETCH FIRST 1 ROW ONLY) AS IdAuto,
       l.Pauta, l.OfertaComercial, l.TipoDeCompra, l.PosibilidadDeCierre, l.Efectivo,
       l.TipoDeShow, l.TipoDeCierre, l.TipoDeVenta, l.TotalVentas, l.TipoDeDescarte, l.TipoDeRechazo,
       l.MarcaDeRechazo, l.Recibido,
       l.MinPrimerIntento, l.MinCumplimiento, l.MinContactado, l.MinCitaRegistrada, l.MinCita, l.MinShow,
       l.MinCierre, l.MinVenta,
       CASE WHEN l.MinPrimerIntento IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinPrimerIntento, l.Recibido), f.Fin) END AS FechaPrimerIntento,
       CASE WHEN l.MinCumplimiento IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinCumplimiento, l.Recibido), f.Fin) END AS FechaCumplimiento,
       CASE WHEN l.MinContactado IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinContactado, l.Recibido), f.Fin) END AS FechaContactado,
       CASE WHEN l.MinCitaRegistrada IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinCitaRegistrada, l.Recibido), f.Fin) END AS FechaCitaRegistrada,
       CASE WHEN l.MinCita IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinCita, l.Recibido), f.Fin) END AS FechaCita,
       CASE WHEN l.MinShow IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinShow, l.Recibido), f.Fin) END AS FechaShow,
       CASE WHEN l.MinCierre IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinCierre, l.Recibido), f.Fin) END AS FechaCierre,
       CASE WHEN l.MinVenta IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinVenta, l.Recibido), f.Fin) END AS FechaVenta,
       CASE WHEN l.MinDescarte IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinDescarte, l.Recibido), f.Fin) END AS FechaDescarte,
       CASE WHEN l.MinQueja IS NOT NULL THEN LEAST(DATEADD(MINUTE, l.MinQueja, l.Recibido), f.Fin) END AS FechaQueja
FROM LeadsBDC l
JOIN Prospectos p ON p.IdProspecto = l.IdProspecto
JOIN (SELECT IdLead, DATEADD(SECOND, -1, DATEADD(MONTH, 1, DATE_TRUNC('MONTH', Recibido))) AS Fin FROM LeadsBDC) f
    ON f.IdLead = l.IdLead;

-- One row per counted event of a lead: the indicator and its date.
CREATE VIEW EventosBDC (IdLead, Indicador, Fecha) AS
          SELECT IdLead, 0, Recibido FROM LeadsBDCDatos
UNION ALL SELECT IdLead, 1, Recibido FROM LeadsBDCDatos WHERE Efectivo
UNION ALL SELECT IdLead, 6, FechaCita FROM LeadsBDCDatos WHERE FechaCita IS NOT NULL
UNION ALL SELECT IdLead, 7, FechaShow FROM LeadsBDCDatos WHERE FechaShow IS NOT NULL
UNION ALL SELECT IdLead, 8, FechaCierre FROM LeadsBDCDatos WHERE FechaCierre IS NOT NULL
UNION ALL SELECT IdLead, 9, FechaVenta FROM LeadsBDCDatos WHERE FechaVenta IS NOT NULL
UNION ALL SELECT IdLead, 10, FechaDescarte FROM LeadsBDCDatos WHERE FechaDescarte IS NOT NULL
UNION ALL SELECT IdLead, 11, FechaQueja FROM LeadsBDCDatos WHERE FechaQueja IS NOT NULL;

-- The groupings a breakdown (FlujoPor*, DistribucionPor*) counts a lead under.
CREATE VIEW DimensionesBDC (IdLead, Dimension, IdDimension, Nombre) AS
          SELECT l.IdLead, 'Subcampana', s.IdSubcampana, s.Nombre FROM LeadsBDCDatos l JOIN SubcampanasBDC s ON s.IdSubcampana = l.IdSubcampana
UNION ALL SELECT l.IdLead, 'Auto', a.IdAuto, a.Nombre FROM LeadsBDCDatos l JOIN Autos a ON a.IdAuto = l.IdAuto
UNION ALL SELECT l.IdLead, 'Distribuidor', d.IdDistribuidor, d.Nombre FROM LeadsBDCDatos l JOIN Distribuidores d ON d.IdDistribuidor = l.IdDistribuidor
UNION ALL SELECT l.IdLead, 'Ejecutivo', COALESCE(u.IdUsuario, '0'),
                 CASE WHEN u.IdUsuario IS NULL THEN 'Sin asignar' ELSE TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno)) END
          FROM LeadsBDCDatos l LEFT JOIN Usuarios u ON u.IdUsuario = l.IdEjecutivo
UNION ALL SELECT IdLead, 'TipoDeCompra', TipoDeCompra, TipoDeCompra FROM LeadsBDCDatos WHERE TipoDeCompra IS NOT NULL
UNION ALL SELECT IdLead, 'TipoDeRechazo', TipoDeRechazo, TipoDeRechazo FROM LeadsBDCDatos WHERE TipoDeRechazo IS NOT NULL
UNION ALL SELECT IdLead, 'MarcaDeRechazo', MarcaDeRechazo, MarcaDeRechazo FROM LeadsBDCDatos WHERE MarcaDeRechazo IS NOT NULL
UNION ALL SELECT l.IdLead, 'Fuente', f.IdFuente, f.Nombre FROM LeadsBDCDatos l JOIN Fuentes f ON f.IdFuente = l.IdFuente
UNION ALL SELECT l.IdLead, 'Marca', m.IdMarca, m.Nombre FROM LeadsBDCDatos l JOIN Marcas m ON m.IdMarca = l.IdMarca
UNION ALL SELECT IdLead, 'Pauta', Pauta, Pauta FROM LeadsBDCDatos WHERE Pauta IS NOT NULL
UNION ALL SELECT IdLead, 'OfertaComercial', OfertaComercial, OfertaComercial FROM LeadsBDCDatos WHERE OfertaComercial IS NOT NULL
UNION ALL SELECT IdLead, 'TipoDeDescarte', TipoDeDescarte, TipoDeDescarte FROM LeadsBDCDatos WHERE TipoDeDescarte IS NOT NULL
UNION ALL SELECT IdLead, 'PosibilidadDeCierre', PosibilidadDeCierre, PosibilidadDeCierre FROM LeadsBDCDatos WHERE PosibilidadDeCierre IS NOT NULL
UNION ALL SELECT l.IdLead, 'EstadoDistribuidor', db.EstadoDistribuidor, db.EstadoDistribuidor FROM LeadsBDCDatos l
          JOIN DistribuidoresBDC db ON db.IdDistribuidorBDC = l.IdDistribuidorBDC AND db.IdDistribuidor = l.IdDistribuidor WHERE db.EstadoDistribuidor IS NOT NULL
UNION ALL SELECT l.IdLead, 'Zona', db.Zona, db.Zona FROM LeadsBDCDatos l
          JOIN DistribuidoresBDC db ON db.IdDistribuidorBDC = l.IdDistribuidorBDC AND db.IdDistribuidor = l.IdDistribuidor WHERE db.Zona IS NOT NULL
UNION ALL SELECT l.IdLead, 'ROM', db.ROM, db.ROM FROM LeadsBDCDatos l
          JOIN DistribuidoresBDC db ON db.IdDistribuidorBDC = l.IdDistribuidorBDC AND db.IdDistribuidor = l.IdDistribuidor WHERE db.ROM IS NOT NULL
UNION ALL SELECT l.IdLead, 'DOM', db.DOM, db.DOM FROM LeadsBDCDatos l
          JOIN DistribuidoresBDC db ON db.IdDistribuidorBDC = l.IdDistribuidorBDC AND db.IdDistribuidor = l.IdDistribuidor WHERE db.DOM IS NOT NULL;

-- ---------------------------------------------------------------------------- seed
INSERT INTO OrigenesBDC VALUES ('D00001', 'BDC Grupo del Valle');

INSERT INTO DistribuidoresBDC VALUES
    ('D00001', 'D00001', 'G001', 'Nuevos', 'Agencia', 'Occidente', 'ROM Occidente', 'DOM Jalisco', 'Activo'),
    ('D00001', 'D00002', 'G001', 'Seminuevos', 'Agencia', 'Occidente', 'ROM Occidente', 'DOM Zapopan', 'En apertura');

INSERT INTO SubcampanasBDC VALUES
    ('SB801', 'F05', 'Facebook Leads'),
    ('SB802', 'F05', 'Google Ads'),
    ('SB803', 'F03', 'Portal web'),
    ('SB804', 'F02', 'Línea 800');

INSERT INTO IndicadoresBDC VALUES
    (0, 'Leads recibidos', 'Leads que el BDC recibió en el mes', 1),
    (1, 'Leads efectivos', 'Leads recibidos con datos de contacto válidos', 2),
    (6, 'Citas', 'Citas acordadas con los prospectos en el mes', 3),
    (7, 'Show', 'Prospectos que llegaron a su cita', 4),
    (8, 'Cierre', 'Prospectos que cerraron la compra', 5),
    (9, 'Ventas', 'Ventas facturadas', 6),
    (10, 'Descartados', 'Leads descartados', 7),
    (11, 'Quejas', 'Quejas de prospectos', 8);

-- Prospects of the BDC at the second distributor (ids 8001-8005).
INSERT INTO Prospectos (IdProspecto, IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre, Paterno, Materno, Empresa,
        IdFuente, IdStatus, Observaciones, Creado, Modificado) VALUES
    (8001, 'D00002', NULL, 'Diana', NULL, 'Rojas', 'Luna', NULL, 'F05', 'S05', 'Compró en otra marca', DATEADD(DAY, -2, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (8002, 'D00002', NULL, 'Óscar', NULL, 'Mejía', 'Paz', NULL, 'F05', 'S05', 'Teléfono inexistente', DATEADD(DAY, -2, LOCALTIMESTAMP), DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (8003, 'D00002', NULL, 'Elisa', NULL, 'Navarro', 'Gil', NULL, 'F05', 'S04', 'Compra a crédito', DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (8004, 'D00002', NULL, 'Héctor', NULL, 'Salinas', 'Vidal', NULL, 'F05', 'S03', NULL, DATEADD(DAY, -35, LOCALTIMESTAMP), DATEADD(DAY, -30, LOCALTIMESTAMP)),
    (8005, 'D00002', NULL, 'Irene', NULL, 'Campos', 'Mora', NULL, 'F05', 'S02', 'Queja por tiempo de respuesta', DATEADD(DAY, -40, LOCALTIMESTAMP), DATEADD(DAY, -30, LOCALTIMESTAMP));

INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal) VALUES
    (8001, 'Celular', '3315558001', TRUE), (8002, 'Celular', '3315558002', TRUE), (8003, 'Celular', '3315558003', TRUE),
    (8003, 'Casa', '3336558003', FALSE), (8004, 'Celular', '3315558004', TRUE), (8005, 'Oficina', '3336558005', TRUE);

INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal) VALUES
    (8001, 'diana.rojas@correo.example', TRUE), (8003, 'elisa.navarro@correo.example', TRUE),
    (8004, 'hector.salinas@correo.example', TRUE);

INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, IdColor, Modelo) VALUES
    (8001, 'A01', 'AU01', 'P001', 'C01', 2025), (8002, 'A01', 'AU02', 'P004', 'C04', 2025),
    (8003, 'A01', 'AU01', 'P002', 'C02', 2025), (8004, 'A01', 'AU02', 'P005', 'C01', 2025),
    (8005, 'A01', 'AU03', 'P006', 'C03', 2025);

-- This month: 7 leads (4 at D00001, 3 at D00002); the previous month: 4 leads.
INSERT INTO LeadsBDC (IdLead, IdProspecto, IdDistribuidorBDC, IdMarca, IdSubcampana, Pauta, OfertaComercial, TipoDeCompra,
        PosibilidadDeCierre, MesRelativo, Dia, Efectivo, MinPrimerIntento, MinCumplimiento, MinContactado, MinCitaRegistrada,
        MinCita, MinShow, TipoDeShow, MinCierre, TipoDeCierre, MinVenta, TipoDeVenta, TotalVentas, MinDescarte, TipoDeDescarte,
        TipoDeRechazo, MarcaDeRechazo, MinQueja) VALUES
    (8101, 1001, 'D00001', 'A01', 'SB803', 'Pauta digital', 'Tasa preferencial', 'Contado', 'Alta', 0, 1, TRUE,
        15, 20, 30, 60, 2880, 2940, 'Show con demostración', 7200, 'Contado', 8640, 'Contado', 1, NULL, NULL, NULL, NULL, NULL),
    (8102, 1002, 'D00001', 'A01', 'SB804', 'Radio', 'Flotillas', 'Crédito', 'Media', 0, 2, TRUE,
        5, 8, 10, 30, 1440, 1500, 'Show en piso', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (8103, 1003, 'D00001', 'A01', 'SB803', 'Pauta digital', NULL, 'Contado', 'Baja', 0, 3, TRUE,
        40, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (8104, 1006, 'D00001', 'A02', 'SB804', 'Radio', 'Bono de equipamiento', 'Crédito', 'Alta', 0, 1, TRUE,
        10, 15, 20, 45, 2000, 2100, 'Show con demostración', 3000, 'Crédito', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 4000),
    (8105, 8001, 'D00001', 'A01', 'SB801', 'Redes sociales', 'Tasa preferencial', NULL, NULL, 0, 2, TRUE,
        20, 25, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 500, 'Compró en otra marca', 'Precio', 'Boreal', NULL),
    (8106, 8002, 'D00001', 'A01', 'SB802', 'Buscadores', NULL, NULL, NULL, 0, 1, FALSE,
        10, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 60, 'Datos incorrectos', NULL, NULL, NULL),
    (8107, 8003, 'D00001', 'A01', 'SB801', 'Redes sociales', 'Tasa preferencial', 'Crédito', 'Alta', 0, 3, TRUE,
        12, 18, 25, 40, 1000, 1100, 'Show en piso', 1500, 'Crédito', 2000, 'Crédito', 2, NULL, NULL, NULL, NULL, NULL),
    (8108, 1005, 'D00001', 'A01', 'SB803', 'Pauta digital', 'Tasa preferencial', 'Contado', 'Alta', -1, 5, TRUE,
        8, 10, 15, 30, 1440, 1500, 'Show con demostración', 4000, 'Contado', 5000, 'Contado', 1, NULL, NULL, NULL, NULL, NULL),
    (8109, 8004, 'D00001', 'A01', 'SB801', 'Redes sociales', NULL, 'Crédito', 'Media', -1, 10, TRUE,
        30, 40, 50, 70, 3000, 3100, 'Show en piso', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
    (8110, 1004, 'D00001', 'A02', 'SB802', 'Buscadores', NULL, NULL, NULL, -1, 12, TRUE,
        25, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 900, 'Sin interés', 'Tiempo de entrega', 'Arcadia', NULL),
    (8111, 8005, 'D00001', 'A01', 'SB802', 'Buscadores', NULL, NULL, 'Baja', -1, 15, TRUE,
        90, NULL, 120, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 600);

-- Reception at 10:00 of the given day of the month, never later than now.
UPDATE LeadsBDC SET Recibido = LEAST(
    DATEADD(HOUR, 10, DATEADD(DAY, Dia - 1, DATEADD(MONTH, MesRelativo, CAST(DATE_TRUNC('MONTH', CURRENT_DATE) AS TIMESTAMP)))),
    DATEADD(MINUTE, -1, LOCALTIMESTAMP));

INSERT INTO ContactosBDC (IdProspecto, Fecha, Tipo, Etiqueta, Url, Audio)
SELECT l.IdProspecto, DATEADD(MINUTE, c.Minutos, l.Recibido), c.Tipo, c.Etiqueta, c.Url,
       CASE WHEN c.Url IS NOT NULL THEN AUDIO_WAV(2000, 440) END
FROM LeadsBDC l JOIN (VALUES
    (8101, 15, 'Llamada saliente', 'Primer intento', NULL),
    (8101, 30, 'Llamada saliente', 'Contactado', 'grabaciones/8101-1.wav'),
    (8101, 60, 'WhatsApp', 'Cita registrada', NULL),
    (8104, 20, 'Llamada saliente', 'Contactado', 'grabaciones/8104-1.wav'),
    (8107, 25, 'Llamada entrante', 'Contactado', 'grabaciones/8107-1.wav')
) c (IdLead, Minutos, Tipo, Etiqueta, Url) ON c.IdLead = l.IdLead;

INSERT INTO NotificacionesBDC (IdEjecutivo, IdProspecto, Titulo, Mensaje, Tipo, Fecha) VALUES
    ('U001', 1001, 'Cita show', 'María García llegó a su cita', '21', DATEADD(HOUR, -3, LOCALTIMESTAMP)),
    ('U001', NULL, 'Reporte BDC', 'Tu reporte de análisis diario BDC está listo', '28', DATEADD(HOUR, -1, LOCALTIMESTAMP)),
    ('U002', 1006, 'Queja', 'Andrés Torres registró una queja', '23', DATEADD(HOUR, -5, LOCALTIMESTAMP)),
    ('U002', 8003, 'Venta', 'Se registró la venta de Elisa Navarro', '22', DATEADD(HOUR, -2, LOCALTIMESTAMP));

INSERT INTO NotificacionesBDCConfiguracion VALUES
    ('U001', 0, '1'), ('U001', 1, '0'), ('U001', 2, '1'), ('U001', 3, '0'), ('U001', 4, '1'), ('U001', 5, '1'), ('U001', 6, '1');

MERGE INTO Configuracion KEY (Proceso, Variable) VALUES
    ('Performance', 'URL', 'https://performance.dealerhub.example/leads/index.html', FALSE);

-- ============================================================================ lead monitor

-- BDC origins: IdDistribuidor, DistribuidorBDC, RazonComercial.
-- @read AlertamientoBDCOrigen
SELECT o.IdDistribuidor, o.DistribuidorBDC, d.RazonComercial
FROM OrigenesBDC o JOIN Distribuidores d ON d.IdDistribuidor = o.IdDistribuidor
ORDER BY o.DistribuidorBDC;

-- Brands with leads at a BDC: IdMarca, Nombre.
-- @read AlertamientoBDC20Marcas
SELECT DISTINCT m.IdMarca, m.Nombre
FROM LeadsBDC l JOIN Marcas m ON m.IdMarca = l.IdMarca
WHERE :IdDistribuidorBDC IS NULL OR l.IdDistribuidorBDC = :IdDistribuidorBDC
ORDER BY m.IdMarca;

-- Distributors with leads of a brand: IdDistribuidor, Nombre.
-- @read AlertamientoBDC20Distribuidores
SELECT DISTINCT d.IdDistribuidor, d.Nombre
FROM LeadsBDCDatos l JOIN Distribuidores d ON d.IdDistribuidor = l.IdDistribuidor
WHERE :IdMarca IS NULL OR l.IdMarca = :IdMarca
ORDER BY d.IdDistribuidor;

-- Sources of the leads: IdFuente, Nombre, IdTipoPrimerContacto, Clave.
-- @read AlertamientoBDC20Fuentes
SELECT f.IdFuente, f.Nombre, f.IdTipoPrimerContacto, f.IdFuente AS Clave
FROM Fuentes f
WHERE f.Activo AND EXISTS (SELECT 1 FROM LeadsBDCDatos l WHERE l.IdFuente = f.IdFuente)
ORDER BY f.IdFuente;

-- Subcampaigns of a source: IdSubcampana, Nombre.
-- @read AlertamientoBDC20Subcampanas
SELECT IdSubcampana, Nombre FROM SubcampanasBDC
WHERE :IdFuente IS NULL OR IdFuente = :IdFuente
ORDER BY Nombre;

-- Distributors of the corporate group: IdDistribuidor, Nombre, Marca, Especialidad, Tipo.
-- @read AlertamientoBDCDistribuidores
SELECT d.IdDistribuidor, d.Nombre, m.Nombre AS Marca, db.Especialidad, db.Tipo
FROM DistribuidoresBDC db
JOIN Distribuidores d ON d.IdDistribuidor = db.IdDistribuidor
JOIN Marcas m ON m.IdMarca = d.IdMarca
WHERE :IdGrupoCorporativo IS NULL OR db.IdGrupoCorporativo = :IdGrupoCorporativo
ORDER BY d.Nombre;

-- The month's counters (Id = indicator, Nombre, Cantidad, Porcentaje of the leads received,
-- Informacion); no rows when no lead arrived. AlertamientoBDCHeader: the first month with leads.
-- @read AlertamientoBDC20
SELECT Id, Nombre, Cantidad,
       CASE WHEN Id = 0 THEN NULL ELSE CAST(CAST(Cantidad * 100.0 / Recibidos AS DECIMAL(10, 2)) AS VARCHAR) END AS Porcentaje,
       Informacion
FROM (SELECT i.Indicador AS Id, i.Nombre, i.Informacion, i.Orden, COUNT(e.IdLead) AS Cantidad,
             MAX(CASE WHEN i.Indicador = 0 THEN COUNT(e.IdLead) END) OVER () AS Recibidos
      FROM IndicadoresBDC i
      LEFT JOIN (SELECT e.IdLead, e.Indicador FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
                 WHERE MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
                   AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen)
                   AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
                   AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca)
                   AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
                   AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)) e ON e.Indicador = i.Indicador
      GROUP BY i.Indicador, i.Nombre, i.Informacion, i.Orden) t
WHERE Recibidos > 0
ORDER BY Orden;
-- @reply AlertamientoBDCHeader
SELECT FORMATDATETIME(MIN(Recibido), 'yyyy-MM-01') AS FechaLimite FROM LeadsBDC
WHERE :IdOrigen IS NULL OR IdDistribuidorBDC = :IdOrigen;

-- One indicator of the month (Indicador) and all its breakdowns. Header: MesActual, MesAnterior,
-- Variacion (%), Signo (1 up), FechaLimite. FlujoDiario*: Dia, Valor. FlujoPor*: Nombre,
-- Cantidad, Participacion (%), Indicador, Dimension, IdDimension.
-- @read AlertamientoBDC20Data
-- @reply Header
SELECT MesActual, MesAnterior,
       CAST(CAST(CASE WHEN MesAnterior = 0 THEN CASE WHEN MesActual = 0 THEN 0 ELSE 100 END
                      ELSE (MesActual - MesAnterior) * 100.0 / MesAnterior END AS DECIMAL(10, 2)) AS VARCHAR) AS Variacion,
       CASE WHEN MesActual >= MesAnterior THEN '1' ELSE '0' END AS Signo,
       (SELECT FORMATDATETIME(MIN(Recibido), 'yyyy-MM-01') FROM LeadsBDC) AS FechaLimite
FROM (SELECT COUNT(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN 1 END) AS MesActual,
             COUNT(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                         AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN 1 END) AS MesAnterior
      FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
      WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0)
        AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
        AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
        AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)) t;
-- @reply FlujoDiarioActual
SELECT DAY_OF_MONTH(e.Fecha) AS Dia, COUNT(*) AS Valor
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY DAY_OF_MONTH(e.Fecha) ORDER BY Dia;
-- @reply FlujoDiarioAnterior
SELECT DAY_OF_MONTH(e.Fecha) AS Dia, COUNT(*) AS Valor
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0)
  AND MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT) AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY DAY_OF_MONTH(e.Fecha) ORDER BY Dia;
-- @reply FlujoPorSubcampana
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Subcampana'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply FlujoPorAuto
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Auto'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorDistribuidor
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Distribuidor'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorEjecutivo
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Ejecutivo'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorTipoDeCompra
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'TipoDeCompra'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorTipoDeRechazo
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'TipoDeRechazo'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorMarcaDeRechazo
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'MarcaDeRechazo'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorFuente
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Fuente'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorMarca
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Marca'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorPauta
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Pauta'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorOfertaComercial
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'OfertaComercial'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorEstadoDistribuidor
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'EstadoDistribuidor'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorTipoDeDescarte
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'TipoDeDescarte'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorPosibilidadDeCierre
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'PosibilidadDeCierre'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorZona
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Zona'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorROM
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'ROM'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- @reply FlujoPorDOM
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       COALESCE(:Indicador, '0') AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'DOM'
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- The leads of one counter (Indicador) of the month behind a card or a breakdown (Dimension,
-- IdDimension): Numero, IdProspecto, Prospecto, Auto, Cita, FechaCita, Show, FechaShow, Cierre,
-- FechaCierre, Venta, TotalVentas, FechaVenta.
-- @read AlertamientoBDC20Detalle
SELECT ROW_NUMBER() OVER (ORDER BY e.Fecha, l.IdLead) AS Numero, l.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto, a.Nombre AS Auto,
       CASE WHEN l.FechaCita IS NULL THEN 'No' ELSE 'Sí' END AS Cita, FORMATDATETIME(l.FechaCita, 'dd-MM-yyyy HH:mm') AS FechaCita,
       CASE WHEN l.FechaShow IS NULL THEN 'No' ELSE 'Sí' END AS CitaShow, FORMATDATETIME(l.FechaShow, 'dd-MM-yyyy HH:mm') AS FechaShow,
       CASE WHEN l.FechaCierre IS NULL THEN 'No' ELSE 'Sí' END AS Cierre, FORMATDATETIME(l.FechaCierre, 'dd-MM-yyyy HH:mm') AS FechaCierre,
       CASE WHEN l.FechaVenta IS NULL THEN 'No' ELSE 'Sí' END AS Venta, l.TotalVentas, FORMATDATETIME(l.FechaVenta, 'dd-MM-yyyy HH:mm') AS FechaVenta
FROM EventosBDC e
JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
JOIN Prospectos p ON p.IdProspecto = l.IdProspecto
LEFT JOIN Autos a ON a.IdAuto = l.IdAuto
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 0) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdOrigen IS NULL OR l.IdDistribuidorBDC = :IdOrigen) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:IdMarca IS NULL OR l.IdMarca = :IdMarca) AND (:IdFuente IS NULL OR l.IdFuente = :IdFuente)
  AND (:IdSubcampana IS NULL OR l.IdSubcampana = :IdSubcampana)
  AND (:Dimension IS NULL OR EXISTS (SELECT 1 FROM DimensionesBDC d WHERE d.IdLead = l.IdLead
                                     AND d.Dimension = :Dimension AND d.IdDimension = :IdDimension))
ORDER BY e.Fecha, l.IdLead;

-- ============================================================================ shows, sales, complaints

-- Shows of the month (indicator 7), optionally of one distributor. Header: MesActual, Variacion,
-- Citas (appointments of the month), FechaLimite, MesAnterior, Signo.
-- @read AlertamientoBdcCitasShow
-- @reply Header
SELECT MesActual, CAST(CAST(CASE WHEN MesAnterior = 0 THEN CASE WHEN MesActual = 0 THEN 0 ELSE 100 END
                      ELSE (MesActual - MesAnterior) * 100.0 / MesAnterior END AS DECIMAL(10, 2)) AS VARCHAR) AS Variacion,
       (SELECT COUNT(*) FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
        WHERE e.Indicador = 6 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)) AS Citas,
       (SELECT FORMATDATETIME(MIN(Recibido), 'yyyy-MM-01') FROM LeadsBDC) AS FechaLimite, MesAnterior, CASE WHEN MesActual >= MesAnterior THEN '1' ELSE '0' END AS Signo
FROM (SELECT COUNT(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN 1 END) AS MesActual,
             COUNT(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                         AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN 1 END) AS MesAnterior,
             COALESCE(SUM(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesActual,
             COALESCE(SUM(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                               AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesAnterior
      FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
      WHERE e.Indicador = 7 AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)) t;
-- @reply FlujoDiarioActual
SELECT DAY_OF_MONTH(e.Fecha) AS Dia, COUNT(*) AS Valor
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
WHERE e.Indicador = 7 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY DAY_OF_MONTH(e.Fecha) ORDER BY Dia;
-- @reply FlujoDiarioAnterior
SELECT DAY_OF_MONTH(e.Fecha) AS Dia, COUNT(*) AS Valor
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
WHERE e.Indicador = 7 AND MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT) AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY DAY_OF_MONTH(e.Fecha) ORDER BY Dia;
-- @reply AlertamientoBDCCitasShowPorSubcampana
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '7' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Subcampana'
WHERE e.Indicador = 7 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply DistribucionPorAuto
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '7' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Auto'
WHERE e.Indicador = 7 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply DistribucionPorAgencia
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '7' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Distribuidor'
WHERE e.Indicador = 7 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- The shows of the month behind a chart of the shows screen (same columns as AlertamientoBDC20Detalle).
-- @read AlertamientoBdcCitasShowDetalle
-- @reply Header
SELECT ROW_NUMBER() OVER (ORDER BY e.Fecha, l.IdLead) AS Numero, l.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto, a.Nombre AS Auto,
       CASE WHEN l.FechaCita IS NULL THEN 'No' ELSE 'Sí' END AS Cita, FORMATDATETIME(l.FechaCita, 'dd-MM-yyyy HH:mm') AS FechaCita,
       CASE WHEN l.FechaShow IS NULL THEN 'No' ELSE 'Sí' END AS CitaShow, FORMATDATETIME(l.FechaShow, 'dd-MM-yyyy HH:mm') AS FechaShow,
       CASE WHEN l.FechaCierre IS NULL THEN 'No' ELSE 'Sí' END AS Cierre, FORMATDATETIME(l.FechaCierre, 'dd-MM-yyyy HH:mm') AS FechaCierre,
       CASE WHEN l.FechaVenta IS NULL THEN 'No' ELSE 'Sí' END AS Venta, l.TotalVentas, FORMATDATETIME(l.FechaVenta, 'dd-MM-yyyy HH:mm') AS FechaVenta
FROM EventosBDC e
JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
JOIN Prospectos p ON p.IdProspecto = l.IdProspecto
LEFT JOIN Autos a ON a.IdAuto = l.IdAuto
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 7) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:Dimension IS NULL OR EXISTS (SELECT 1 FROM DimensionesBDC d WHERE d.IdLead = l.IdLead
                                     AND d.Dimension = :Dimension AND d.IdDimension = :IdDimension))
ORDER BY e.Fecha, l.IdLead;

-- Sales of the month (indicator 9). Header: MesActual, UnidadesActual, UnidadesAnterior, (empty),
-- FechaLimite, MesAnterior, Signo, Variacion.
-- @read AlertamientoBdcVentas
-- @reply Header
SELECT MesActual, UnidadesActual, UnidadesAnterior, CAST(NULL AS VARCHAR) AS Vacio, (SELECT FORMATDATETIME(MIN(Recibido), 'yyyy-MM-01') FROM LeadsBDC) AS FechaLimite,
       MesAnterior, CASE WHEN MesActual >= MesAnterior THEN '1' ELSE '0' END AS Signo, CAST(CAST(CASE WHEN MesAnterior = 0 THEN CASE WHEN MesActual = 0 THEN 0 ELSE 100 END
                      ELSE (MesActual - MesAnterior) * 100.0 / MesAnterior END AS DECIMAL(10, 2)) AS VARCHAR) AS Variacion
FROM (SELECT COUNT(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN 1 END) AS MesActual,
             COUNT(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                         AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN 1 END) AS MesAnterior,
             COALESCE(SUM(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesActual,
             COALESCE(SUM(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                               AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesAnterior
      FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
      WHERE e.Indicador = 9 AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)) t;
-- @reply DistribucionPorSubcampana
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '9' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Subcampana'
WHERE e.Indicador = 9 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply DistribucionPorAgencia
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '9' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Distribuidor'
WHERE e.Indicador = 9 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply DistribucionPorAuto
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '9' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Auto'
WHERE e.Indicador = 9 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- The sales of the month behind a chart of the sales screen.
-- @read AlertamientoBdcVentasDetalle
-- @reply Header
SELECT ROW_NUMBER() OVER (ORDER BY e.Fecha, l.IdLead) AS Numero, l.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto, a.Nombre AS Auto,
       CASE WHEN l.FechaCita IS NULL THEN 'No' ELSE 'Sí' END AS Cita, FORMATDATETIME(l.FechaCita, 'dd-MM-yyyy HH:mm') AS FechaCita,
       CASE WHEN l.FechaShow IS NULL THEN 'No' ELSE 'Sí' END AS CitaShow, FORMATDATETIME(l.FechaShow, 'dd-MM-yyyy HH:mm') AS FechaShow,
       CASE WHEN l.FechaCierre IS NULL THEN 'No' ELSE 'Sí' END AS Cierre, FORMATDATETIME(l.FechaCierre, 'dd-MM-yyyy HH:mm') AS FechaCierre,
       CASE WHEN l.FechaVenta IS NULL THEN 'No' ELSE 'Sí' END AS Venta, l.TotalVentas, FORMATDATETIME(l.FechaVenta, 'dd-MM-yyyy HH:mm') AS FechaVenta
FROM EventosBDC e
JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
JOIN Prospectos p ON p.IdProspecto = l.IdProspecto
LEFT JOIN Autos a ON a.IdAuto = l.IdAuto
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 9) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:Dimension IS NULL OR EXISTS (SELECT 1 FROM DimensionesBDC d WHERE d.IdLead = l.IdLead
                                     AND d.Dimension = :Dimension AND d.IdDimension = :IdDimension))
ORDER BY e.Fecha, l.IdLead;

-- Complaints of the month (indicator 11). Header: MesActual, MesAnterior, Variacion, Signo,
-- (empty), (empty), FechaLimite.
-- @read AlertamientoBdcQuejas
-- @reply Header
SELECT MesActual, MesAnterior, CAST(CAST(CASE WHEN MesAnterior = 0 THEN CASE WHEN MesActual = 0 THEN 0 ELSE 100 END
                      ELSE (MesActual - MesAnterior) * 100.0 / MesAnterior END AS DECIMAL(10, 2)) AS VARCHAR) AS Variacion, CASE WHEN MesActual >= MesAnterior THEN '1' ELSE '0' END AS Signo, CAST(NULL AS VARCHAR) AS Vacio,
       CAST(NULL AS VARCHAR) AS Vacio2, (SELECT FORMATDATETIME(MIN(Recibido), 'yyyy-MM-01') FROM LeadsBDC) AS FechaLimite
FROM (SELECT COUNT(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN 1 END) AS MesActual,
             COUNT(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                         AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN 1 END) AS MesAnterior,
             COALESCE(SUM(CASE WHEN MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesActual,
             COALESCE(SUM(CASE WHEN MONTH(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Mes AS INT)
                               AND YEAR(DATEADD(MONTH, 1, e.Fecha)) = CAST(:Ano AS INT) THEN l.TotalVentas END), 0) AS UnidadesAnterior
      FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
      WHERE e.Indicador = 11 AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)) t;
-- @reply DistribucionPorAgencia
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '11' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Distribuidor'
WHERE e.Indicador = 11 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;
-- @reply DistribucionPorEjecutivo
SELECT d.Nombre, COUNT(*) AS Cantidad, CAST(CAST(COUNT(*) * 100.0 / SUM(COUNT(*)) OVER () AS DECIMAL(10, 2)) AS VARCHAR) AS Participacion,
       '11' AS Indicador, d.Dimension, d.IdDimension
FROM EventosBDC e JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead JOIN DimensionesBDC d ON d.IdLead = e.IdLead AND d.Dimension = 'Ejecutivo'
WHERE e.Indicador = 11 AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
GROUP BY d.Dimension, d.IdDimension, d.Nombre ORDER BY Cantidad DESC, d.Nombre;

-- The complaints of the month behind a chart of the complaints screen.
-- @read AlertamientoBdcQuejasDetalle
-- @reply Header
SELECT ROW_NUMBER() OVER (ORDER BY e.Fecha, l.IdLead) AS Numero, l.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto, a.Nombre AS Auto,
       CASE WHEN l.FechaCita IS NULL THEN 'No' ELSE 'Sí' END AS Cita, FORMATDATETIME(l.FechaCita, 'dd-MM-yyyy HH:mm') AS FechaCita,
       CASE WHEN l.FechaShow IS NULL THEN 'No' ELSE 'Sí' END AS CitaShow, FORMATDATETIME(l.FechaShow, 'dd-MM-yyyy HH:mm') AS FechaShow,
       CASE WHEN l.FechaCierre IS NULL THEN 'No' ELSE 'Sí' END AS Cierre, FORMATDATETIME(l.FechaCierre, 'dd-MM-yyyy HH:mm') AS FechaCierre,
       CASE WHEN l.FechaVenta IS NULL THEN 'No' ELSE 'Sí' END AS Venta, l.TotalVentas, FORMATDATETIME(l.FechaVenta, 'dd-MM-yyyy HH:mm') AS FechaVenta
FROM EventosBDC e
JOIN LeadsBDCDatos l ON l.IdLead = e.IdLead
JOIN Prospectos p ON p.IdProspecto = l.IdProspecto
LEFT JOIN Autos a ON a.IdAuto = l.IdAuto
WHERE e.Indicador = COALESCE(CAST(:Indicador AS INT), 11) AND MONTH(e.Fecha) = CAST(:Mes AS INT) AND YEAR(e.Fecha) = CAST(:Ano AS INT)
  AND (:IdDistribuidor IS NULL OR l.IdDistribuidor = :IdDistribuidor)
  AND (:Dimension IS NULL OR EXISTS (SELECT 1 FROM DimensionesBDC d WHERE d.IdLead = l.IdLead
                                     AND d.Dimension = :Dimension AND d.IdDimension = :IdDimension))
ORDER BY e.Fecha, l.IdLead;

-- ============================================================================ prospect of a lead

-- The prospect with its lead's history, 39 columns: IdProspecto, Prospecto, Telefono1, Telefono2,
-- Oficina1, Oficina2, Celular, eMail, eMailOficina, Distribuidor, Ejecutivo, Fuente,
-- TipoDePrimerContacto, Status, Observaciones, Registro, PrimerIntento, Mins1erIntento,
-- Cumplimiento, MinsCumplimiento, Contactado, MinsContactado, Cita, MinsCita, CitaRegistrada,
-- MinsCitaRegistrada, Show, MinsShow, TipoDeShow, Cierre, MinsCierre, TipoDeCierre, Venta,
-- MinsVenta, TipoDeVenta, TelefonoEjecutivo, Auto, IdDistribuidor, FechaQueja (dates dd-MM-yyyy HH:mm).
-- @read AlertamientoBDCDetalleProspecto
SELECT p.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Prospecto,
       (SELECT t.Telefono FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Tipo = 'Casa' ORDER BY t.IdTelefono FETCH FIRST 1 ROW ONLY) AS Telefono1,
       (SELECT t.Telefono FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Tipo = 'Casa' ORDER BY t.IdTelefono OFFSET 1 ROW FETCH FIRST 1 ROW ONLY) AS Telefono2,
       (SELECT t.Telefono FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Tipo = 'Oficina' ORDER BY t.IdTelefono FETCH FIRST 1 ROW ONLY) AS Oficina1,
       (SELECT t.Telefono FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Tipo = 'Oficina' ORDER BY t.IdTelefono OFFSET 1 ROW FETCH FIRST 1 ROW ONLY) AS Oficina2,
       (SELECT t.Telefono FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Tipo = 'Celular' ORDER BY t.IdTelefono FETCH FIRST 1 ROW ONLY) AS Celular,
       (SELECT c.eMail FROM ProspectosCorreos c WHERE c.IdProspecto = p.IdProspecto AND c.Principal FETCH FIRST 1 ROW ONLY) AS eMail,
       (SELECT c.eMail FROM ProspectosCorreos c WHERE c.IdProspecto = p.IdProspecto AND NOT c.Principal ORDER BY c.IdCorreo FETCH FIRST 1 ROW ONLY) AS eMailOficina,
       d.Nombre AS Distribuidor, TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno)) AS Ejecutivo, f.Nombre AS Fuente,
       f.IdTipoPrimerContacto AS TipoDePrimerContacto, s.Nombre AS Status, p.Observaciones,
       FORMATDATETIME(l.Recibido, 'dd-MM-yyyy HH:mm') AS Registro,
       FORMATDATETIME(l.FechaPrimerIntento, 'dd-MM-yyyy HH:mm') AS PrimerIntento, CAST(l.MinPrimerIntento AS VARCHAR) AS Mins1erIntento,
       FORMATDATETIME(l.FechaCumplimiento, 'dd-MM-yyyy HH:mm') AS Cumplimiento, CAST(l.MinCumplimiento AS VARCHAR) AS MinsCumplimiento,
       FORMATDATETIME(l.FechaContactado, 'dd-MM-yyyy HH:mm') AS Contactado, CAST(l.MinContactado AS VARCHAR) AS MinsContactado,
       FORMATDATETIME(l.FechaCita, 'dd-MM-yyyy HH:mm') AS Cita, CAST(l.MinCita AS VARCHAR) AS MinsCita,
       FORMATDATETIME(l.FechaCitaRegistrada, 'dd-MM-yyyy HH:mm') AS CitaRegistrada, CAST(l.MinCitaRegistrada AS VARCHAR) AS MinsCitaRegistrada,
       FORMATDATETIME(l.FechaShow, 'dd-MM-yyyy HH:mm') AS FechaShow, CAST(l.MinShow AS VARCHAR) AS MinsShow, l.TipoDeShow,
       FORMATDATETIME(l.FechaCierre, 'dd-MM-yyyy HH:mm') AS Cierre, CAST(l.MinCierre AS VARCHAR) AS MinsCierre, l.TipoDeCierre,
       FORMATDATETIME(l.FechaVenta, 'dd-MM-yyyy HH:mm') AS Venta, CAST(l.MinVenta AS VARCHAR) AS MinsVenta, l.TipoDeVenta,
       u.Telefono AS TelefonoEjecutivo, a.Nombre AS Auto, p.IdDistribuidor,
       FORMATDATETIME(l.FechaQueja, 'dd-MM-yyyy HH:mm') AS FechaQueja
FROM Prospectos p
JOIN Distribuidores d ON d.IdDistribuidor = p.IdDistribuidor
LEFT JOIN Usuarios u ON u.IdUsuario = p.IdEjecutivo
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN Status s ON s.IdStatus = p.IdStatus
LEFT JOIN LeadsBDCDatos l ON l.IdLead = (SELECT MAX(x.IdLead) FROM LeadsBDC x WHERE x.IdProspecto = p.IdProspecto)
LEFT JOIN Autos a ON a.IdAuto = (SELECT pi.IdAuto FROM ProspectosProductosInteres pi WHERE pi.IdProspecto = p.IdProspecto
                                 ORDER BY pi.IdInteres FETCH FIRST 1 ROW ONLY)
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);

-- Contacts with the prospect (of the month when Mes/Ano come): IdProspecto, Fecha, Tipo,
-- Etiqueta, Url (path of the recording under urlBase, empty when there is none).
-- @read AlertamientoBDCAudios
SELECT IdProspecto, FORMATDATETIME(Fecha, 'dd-MM-yyyy HH:mm') AS Fecha, Tipo, Etiqueta, COALESCE(Url, '') AS Url
FROM ContactosBDC
WHERE IdProspecto = CAST(:IdProspecto AS INT)
  AND (:Mes IS NULL OR MONTH(Fecha) = CAST(:Mes AS INT)) AND (:Ano IS NULL OR YEAR(Fecha) = CAST(:Ano AS INT))
ORDER BY Fecha;

-- ============================================================================ notifications

-- The BDC notifications of an executive, newest first: IdNotificacion, IdProspecto, Titulo,
-- Mensaje, Tipo, Fecha (yyyy-MM-dd HH:mm:ss).
-- @read HistoricoNotificaciones
SELECT IdNotificacion, IdProspecto, Titulo, Mensaje, Tipo, Fecha
FROM NotificacionesBDC
WHERE IdEjecutivo = :IdEjecutivo
ORDER BY Fecha DESC;

-- The user's alert settings, one row with the value of Indice 0..6 ('0' when never set).
-- @read AlertamientoBDCNotificaciones
-- @reply AlertamientoBdcNotificacionesService
SELECT COALESCE(MAX(CASE WHEN Indice = 0 THEN Valor END), '0') AS CitaShow,
       COALESCE(MAX(CASE WHEN Indice = 1 THEN Valor END), '0') AS CitaShowNoAtendida,
       COALESCE(MAX(CASE WHEN Indice = 2 THEN Valor END), '0') AS Venta,
       COALESCE(MAX(CASE WHEN Indice = 3 THEN Valor END), '0') AS Queja,
       COALESCE(MAX(CASE WHEN Indice = 4 THEN Valor END), '0') AS ResumenDia,
       COALESCE(MAX(CASE WHEN Indice = 5 THEN Valor END), '0') AS ResumenSemana,
       COALESCE(MAX(CASE WHEN Indice = 6 THEN Valor END), '0') AS ResumenCierre
FROM NotificacionesBDCConfiguracion
WHERE IdUsuario = :IdUsuario;

-- Turns one alert of a user on ('1') or off ('0').
-- @write AlertamientoBDCNotificaciones
-- @refuse
SELECT 'Configuración de alerta no válida' FROM (VALUES (1))
WHERE :IdUsuario IS NULL OR CAST(:Index AS INT) NOT BETWEEN 0 AND 6 OR COALESCE(:Valor, '') NOT IN ('0', '1');
MERGE INTO NotificacionesBDCConfiguracion KEY (IdUsuario, Indice) VALUES (:IdUsuario, CAST(:Index AS INT), :Valor);
-- @message
SELECT 'Configuración guardada';

-- ============================================================================ other

-- URL of the performance page (first column).
-- @read ConfiguracionPerformance
SELECT Valor AS URL FROM Configuracion WHERE Proceso = 'Performance' AND Variable = 'URL';

-- Whether the user's distributor has e-mail enabled ('1'/'0').
-- @read CorreoHabilitado
SELECT d.HabilitarCorreo AS Habilitado
FROM Usuarios u JOIN Distribuidores d ON d.IdDistribuidor = u.IdDistribuidor
WHERE u.IdUsuario = :service.IdUsuario;

-- Records the phone with which a follow-up was fulfilled.
-- @write InsertaCumplimientoTelefonico
-- @refuse
SELECT 'El seguimiento no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT));
INSERT INTO CumplimientosTelefonicos (IdSeguimiento, Telefono) VALUES (CAST(:IdSeguimiento AS INT), :Telefono);
