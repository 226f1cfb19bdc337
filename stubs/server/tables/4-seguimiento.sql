-- Stand-in for the dealer backend, prospect search and summary, calls and
-- follow-ups. Format: README.md.
-- Reply columns are in the order the app reads them by position (busqueda/*, llamada/*,
-- cumplirSeguimiento/*, nuevoSeguimiento/*, rechazo/*); tables read by column name say so.
-- Dates the app shows go as dd/MM/yyyy HH:mm; the follow-up date of "Seguimiento" as
-- dd-MM-yyyy HH:mm, the pattern the call screen parses.

-- ============================================================================ setup

-- Closing possibility (the prospect part's TiposDeCierre) and purchase type of a prospect (search filters, summary).
CREATE TABLE IF NOT EXISTS TiposDeCompra (
    IdTipoDeCompra VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
MERGE INTO TiposDeCompra (IdTipoDeCompra, Nombre, Activo) KEY (IdTipoDeCompra) VALUES
    ('CO1', 'Contado', TRUE), ('CO2', 'Crédito', TRUE), ('CO3', 'Arrendamiento', TRUE);

ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoDeCierre VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoDeCompra VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS Rechazado BOOLEAN DEFAULT FALSE NOT NULL;
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdTipoRechazo VARCHAR(10);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdMarcaRechazo VARCHAR(3);
ALTER TABLE Prospectos ADD COLUMN IF NOT EXISTS IdAutoRechazo VARCHAR(10);
UPDATE Prospectos SET IdTipoDeCompra = 'CO2' WHERE IdProspecto IN (1001, 1002);
UPDATE Prospectos SET IdTipoDeCierre = 'TC02', IdTipoDeCompra = 'CO1' WHERE IdProspecto IN (1003, 1004, 1006);

ALTER TABLE Seguimientos ADD COLUMN IF NOT EXISTS IdTipoActividadDetalle VARCHAR(10);
ALTER TABLE Seguimientos ADD COLUMN IF NOT EXISTS Reprogramaciones INT DEFAULT 0 NOT NULL;

-- Result buttons of the call screen per activity type (estadosBotones): '1' answered,
-- '2' found, '3' arrived, '4' sent, '5' valued, '0' done.
ALTER TABLE TiposActividad ADD COLUMN IF NOT EXISTS TipoBotones VARCHAR(2) DEFAULT '0' NOT NULL;
UPDATE TiposActividad SET TipoBotones = '1' WHERE IdTipoActividad = 'T01';
UPDATE TiposActividad SET TipoBotones = '3' WHERE IdTipoActividad = 'T02';
UPDATE TiposActividad SET TipoBotones = '4' WHERE IdTipoActividad IN ('T04', 'T05');

-- Evaluations a prospect can end with, by Tipo: 'I' discard reasons (MotivosDescarteDialog),
-- 'R' rejection types (rejection screen; a name with FUTURO needs no brand and car), and the
-- reasons of each rejection type under the type's id.
CREATE TABLE Evaluaciones (
    IdEvaluacion VARCHAR(10) PRIMARY KEY,
    Tipo VARCHAR(10) NOT NULL,
    Nombre VARCHAR(100) NOT NULL,
    Orden INT DEFAULT 0 NOT NULL
);
INSERT INTO Evaluaciones VALUES
    ('EV01', 'I', 'Datos de contacto incorrectos', 1),
    ('EV02', 'I', 'No contesta después de varios intentos', 2),
    ('EV03', 'I', 'Ya no está interesado', 3),
    ('RF', 'R', 'COMPRA A FUTURO', 1),
    ('RO', 'R', 'COMPRÓ OTRA MARCA', 2),
    ('RP', 'R', 'PRECIO FUERA DE PRESUPUESTO', 3),
    ('EV10', 'RF', 'Esperará el modelo del próximo año', 1),
    ('EV11', 'RF', 'Sin presupuesto por ahora', 2),
    ('EV20', 'RO', 'Mejor precio en la competencia', 1),
    ('EV21', 'RO', 'Mejor financiamiento en la competencia', 2);

-- Calls placed from the call screen (CallMovil, CallAlestra, CallCaldedex, CallCentro).
CREATE TABLE Llamadas (
    IdLlamada INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdSeguimiento INT,
    IdUsuario VARCHAR(10),
    Telefono VARCHAR(20),
    Proveedor VARCHAR(20) NOT NULL,
    IdOperacion VARCHAR(20),
    Extension VARCHAR(10),
    Inicio TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Fin TIMESTAMP,
    Status VARCHAR(30) NOT NULL,
    Verificada BOOLEAN DEFAULT FALSE NOT NULL
);
INSERT INTO Llamadas (IdProspecto, IdSeguimiento, IdUsuario, Telefono, Proveedor, Inicio, Fin, Status) VALUES
    (1001, NULL, 'U002', '3315550101', 'Movil', DATEADD(HOUR, 10, CAST(DATEADD(DAY, -7, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD(MINUTE, 4, DATEADD(HOUR, 10, CAST(DATEADD(DAY, -7, CURRENT_DATE) AS TIMESTAMP))), 'Realizada'),
    (1001, NULL, 'U002', '3336550102', 'Movil', DATEADD(HOUR, 18, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD(SECOND, 40, DATEADD(HOUR, 18, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP))), 'Sin respuesta');

-- Each reprogramming of a follow-up (HistorialBitacoraReprogramaciones).
CREATE TABLE SeguimientosReprogramaciones (
    IdReprogramacion INT AUTO_INCREMENT PRIMARY KEY,
    IdSeguimiento INT NOT NULL REFERENCES Seguimientos ON DELETE CASCADE,
    Anterior TIMESTAMP NOT NULL,
    Nueva TIMESTAMP NOT NULL,
    IdUsuario VARCHAR(10),
    Observaciones VARCHAR(1000),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Contacts registered from the summary (RegistroContacto: Origen 2 is WhatsApp).
CREATE TABLE RegistrosContacto (
    IdRegistro INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL,
    IdEjecutivo VARCHAR(10),
    Modulo VARCHAR(10),
    Origen VARCHAR(10),
    Registro VARCHAR(10),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- What the summary's Demos, Ventas and Valuaciones tabs list. The demo, sales and valuation
-- parts keep their own records; these hold the rows the prospect summary shows.
CREATE TABLE ProspectosDemos (
    IdDemo INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdEjecutivo VARCHAR(10),
    IdAuto VARCHAR(10),
    NoSerie VARCHAR(17),
    Fecha TIMESTAMP NOT NULL,
    Status VARCHAR(30) NOT NULL,
    Observaciones VARCHAR(500)
);
INSERT INTO ProspectosDemos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones) VALUES
    (1001, 'U002', 'AU03', '3ARC24CMB00000004', DATEADD(HOUR, 12, CAST(DATEADD(DAY, -5, CURRENT_DATE) AS TIMESTAMP)), 'Realizado', 'Le gustó el manejo'),
    (1001, 'U002', 'AU01', '3ARC25SND00000001', DATEADD(HOUR, 12, CAST(DATEADD(DAY, 3, CURRENT_DATE) AS TIMESTAMP)), 'En Espera', NULL);

CREATE TABLE ProspectosVentas (
    IdVenta INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdEjecutivo VARCHAR(10),
    IdProducto VARCHAR(10),
    Factura VARCHAR(20),
    Placa VARCHAR(10),
    NoSerie VARCHAR(17),
    Fecha TIMESTAMP NOT NULL,
    TipoVenta VARCHAR(30),
    Status VARCHAR(30) NOT NULL
);
INSERT INTO ProspectosVentas (IdProspecto, IdEjecutivo, IdProducto, Factura, Placa, NoSerie, Fecha, TipoVenta, Status) VALUES
    (1005, 'U002', 'P001', 'FAC-1005', NULL, '3ARC25SND00000006', DATEADD(HOUR, 13, CAST(DATEADD(DAY, -5, CURRENT_DATE) AS TIMESTAMP)), 'Contado', 'Facturada');

CREATE TABLE ProspectosValuaciones (
    IdValuacion INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdValuador VARCHAR(10),
    Auto VARCHAR(100) NOT NULL,
    Placas VARCHAR(10),
    Fecha TIMESTAMP NOT NULL,
    Status VARCHAR(30) NOT NULL,
    IdStatus VARCHAR(10),
    Precio DECIMAL(12, 2),
    IdChecklist VARCHAR(10)
);
INSERT INTO ProspectosValuaciones (IdProspecto, IdValuador, Auto, Placas, Fecha, Status, IdStatus, Precio, IdChecklist) VALUES
    (1004, 'U001', 'Boreal Aurora 2019', 'JAL-123-A', DATEADD(HOUR, 11, CAST(DATEADD(DAY, -2, CURRENT_DATE) AS TIMESTAMP)), 'Valuada', '2', 185000, 'CK1');

-- Surveys a prospect can answer (TiposEncuestas) and the ones answered (SaveEncuestaSummary).
CREATE TABLE TiposDeEncuesta (
    IdEncuesta VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    IdAuto VARCHAR(10),
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
INSERT INTO TiposDeEncuesta VALUES ('EN1', 'Satisfacción de atención', NULL, TRUE), ('EN2', 'Experiencia de manejo', 'AU03', TRUE);

CREATE TABLE EncuestasAplicadas (
    IdAplicada INT AUTO_INCREMENT PRIMARY KEY,
    IdEncuesta VARCHAR(10) NOT NULL,
    IdProspecto INT NOT NULL,
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Whether the summary saves the prospect to the phone's contacts (ConfiguracionInsertaAgenda).
MERGE INTO Configuracion (Proceso, Variable, Valor, Editable) KEY (Proceso, Variable) VALUES
    ('Agenda', 'InsertaAgenda', '0', FALSE);

-- Views of the prospect: name, phones (up to five, "Movil" for a cell phone as the app labels it),
-- e-mails, first product of interest and the pending follow-up (the earliest not fulfilled).
CREATE VIEW ProspectosVista AS
SELECT p.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS NombreCompleto,
       (SELECT MIN(s.IdSeguimiento) FROM Seguimientos s WHERE s.IdProspecto = p.IdProspecto AND NOT s.Cumplida
          AND s.Programada = (SELECT MIN(s2.Programada) FROM Seguimientos s2 WHERE s2.IdProspecto = p.IdProspecto AND NOT s2.Cumplida)) AS IdSeguimientoPendiente,
       (SELECT i.IdInteres FROM ProspectosProductosInteres i WHERE i.IdProspecto = p.IdProspecto ORDER BY i.IdInteres FETCH FIRST 1 ROW ONLY) AS IdInteres
FROM Prospectos p;

CREATE VIEW ProspectosTelefonosOrden AS
SELECT t.IdProspecto, t.Telefono,
       CASE t.Tipo WHEN 'Celular' THEN 'Movil' ELSE t.Tipo END AS Etiqueta,
       ROW_NUMBER() OVER (PARTITION BY t.IdProspecto ORDER BY t.Principal DESC, t.IdTelefono) - 1 AS Posicion
FROM ProspectosTelefonos t;

CREATE VIEW ProspectosCorreosOrden AS
SELECT c.IdProspecto, c.eMail,
       ROW_NUMBER() OVER (PARTITION BY c.IdProspecto ORDER BY c.Principal DESC, c.IdCorreo) - 1 AS Posicion
FROM ProspectosCorreos c;

-- A prospect's follow-ups as the histories show them: 0 Cumplida Si/No, 1 Exitosa, 2 Fecha,
-- 3 Actividad, 4 Status, 5 Observaciones, 6 Fecha de cumplimiento, 7 Ejecutivo (the session's
-- Usuario text), 8 intento, 9 intentos máximos, 10 days overdue (row colour), 11 IdSeguimiento,
-- 12 Rol, 13 Intentos, 14 IdTipoActividad, 15 process key, 16 process date.
CREATE VIEW HistorialDeSeguimientos AS
SELECT s.IdProspecto,
       CASE WHEN s.Cumplida THEN 'Si' ELSE 'No' END AS Cumplida,
       CASE WHEN s.Exitosa IS NULL THEN '' WHEN s.Exitosa THEN 'Si' ELSE 'No' END AS Exitosa,
       FORMATDATETIME(s.Programada, 'dd/MM/yyyy HH:mm') AS Fecha,
       a.Nombre AS Actividad,
       st.Nombre AS Status,
       s.Comentario AS Observaciones,
       FORMATDATETIME(s.FechaCumplida, 'dd/MM/yyyy HH:mm') AS FechaCumplimiento,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,
       '0' AS Intento,
       '3' AS MaximoIntentos,
       CASE WHEN s.Cumplida OR s.Programada >= LOCALTIMESTAMP THEN 0
            ELSE CAST(DATEDIFF(DAY, s.Programada, LOCALTIMESTAMP) AS INT) + 1 END AS Vencido,
       s.IdSeguimiento,
       'Ejecutivo' AS Rol,
       CAST(s.Reprogramaciones AS VARCHAR) AS Intentos,
       s.IdTipoActividad,
       CAST(s.IdProspecto AS VARCHAR) AS Proceso,
       FORMATDATETIME(p.Creado, 'dd/MM/yyyy HH:mm') AS FechaProceso,
       s.Programada AS Orden
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN Status st ON st.IdStatus = a.IdStatus
LEFT JOIN Usuarios e ON e.IdUsuario = s.IdEjecutivo;

-- ============================================================================ Prospect search/summary

-- Search list, 20 a page: 0 IdProspecto, 1 name, 2 pages, 3 total, 4 second line, 5 blocked.
-- A manager (profile 1) or the service staff (area Servicio) search the distributor's prospects,
-- others their own. Filtro matches the name, a phone or an e-mail. Ordenar 0..3: registration
-- desc/asc, name asc/desc.
-- TipoBusqueda 1: with an overdue follow-up; 2: without a pending follow-up; 3, 4: pool (off).
-- @read ProspectosBusqueda
SELECT p.IdProspecto,
       v.NombreCompleto AS Nombre,
       CAST(CEIL(COUNT(*) OVER () / 20.0) AS INT) AS Paginas,
       COUNT(*) OVER () AS Total,
       CONCAT('Registro: ', FORMATDATETIME(p.Creado, 'dd/MM/yyyy')) AS Detalle,
       0 AS Bloqueado
FROM Prospectos p
JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto
JOIN Usuarios u ON u.IdUsuario = COALESCE(:IdUsuario, :service.IdUsuario)
WHERE p.Activo AND p.IdDistribuidor = u.IdDistribuidor
  AND (u.IdPerfil = '1' OR p.IdEjecutivo = u.IdUsuario
       OR EXISTS (SELECT 1 FROM Perfiles pf WHERE pf.IdPerfil = u.IdPerfil AND pf.Area = 'Servicio'))
  AND (:Filtro IS NULL
       OR UPPER(v.NombreCompleto) LIKE CONCAT('%', UPPER(TRIM(:Filtro)), '%')
       OR UPPER(COALESCE(p.Empresa, '')) LIKE CONCAT('%', UPPER(TRIM(:Filtro)), '%')
       OR EXISTS (SELECT 1 FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Telefono LIKE CONCAT('%', TRIM(:Filtro), '%'))
       OR EXISTS (SELECT 1 FROM ProspectosCorreos c WHERE c.IdProspecto = p.IdProspecto AND LOWER(c.eMail) LIKE CONCAT('%', LOWER(TRIM(:Filtro)), '%')))
  AND (:IdTipoCierre IS NULL OR p.IdTipoDeCierre = :IdTipoCierre)
  AND (:IdTipoCompra IS NULL OR p.IdTipoDeCompra = :IdTipoCompra)
  AND (:IdFuente IS NULL OR p.IdFuente = :IdFuente)
  AND ((:IdMarca IS NULL AND :IdAuto IS NULL AND :Modelo IS NULL AND :IdProducto IS NULL)
       OR EXISTS (SELECT 1 FROM ProspectosProductosInteres i WHERE i.IdProspecto = p.IdProspecto
                  AND (:IdMarca IS NULL OR i.IdMarca = :IdMarca) AND (:IdAuto IS NULL OR i.IdAuto = :IdAuto)
                  AND (:Modelo IS NULL OR i.Modelo = CAST(:Modelo AS INT)) AND (:IdProducto IS NULL OR i.IdProducto = :IdProducto)))
  AND (COALESCE(:TipoBusqueda, '0') = '0'
       OR (:TipoBusqueda = '1' AND EXISTS (SELECT 1 FROM Seguimientos s WHERE s.IdProspecto = p.IdProspecto AND NOT s.Cumplida AND s.Programada < LOCALTIMESTAMP))
       OR (:TipoBusqueda = '2' AND NOT EXISTS (SELECT 1 FROM Seguimientos s WHERE s.IdProspecto = p.IdProspecto AND NOT s.Cumplida)))
ORDER BY CASE WHEN COALESCE(:Ordenar, '0') = '0' THEN p.Creado END DESC,
         CASE WHEN :Ordenar = '1' THEN p.Creado END ASC,
         CASE WHEN :Ordenar = '2' THEN v.NombreCompleto END ASC,
         CASE WHEN :Ordenar = '3' THEN v.NombreCompleto END DESC,
         p.IdProspecto
OFFSET (GREATEST(COALESCE(CAST(:Pagina AS INT), 1), 1) - 1) * 20 ROWS FETCH NEXT 20 ROWS ONLY;

-- The prospect (summary, call screen, new follow-up, push notifications): the 50 columns the
-- summary reads by position, then the ones it reads by name. Its histories of follow-ups.
-- @read ProspectoBusqueda
-- @reply Prospecto
SELECT v.NombreCompleto AS NombreCompleto,                                          -- 0
       CAST(p.IdProspecto AS VARCHAR) AS Clave,                                     -- 1
       d.Nombre AS Distribuidor,                                                    -- 2
       CAST(NULL AS VARCHAR) AS Url,                                                -- 3
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,           -- 4
       CASE WHEN p.Rechazado THEN 'RECHAZADO' WHEN p.Descartado THEN 'DESCARTADO' ELSE st.Nombre END AS Status,
       (SELECT ev.Nombre FROM Evaluaciones ev WHERE ev.IdEvaluacion = p.IdTipoRechazo) AS TipoRechazo,
       CASE WHEN p.Activo THEN '' ELSE 'Inactivo' END AS EstaInactivo,             -- 7
       f.Nombre AS PrimerContacto,                                                  -- 8
       FORMATDATETIME(p.Creado, 'dd/MM/yyyy HH:mm') AS Registro,                    -- 9
       p.Observaciones AS Observaciones,                                            -- 10
       au.Nombre AS AutoDeInteres,                                                  -- 11
       i.IdProducto AS IdProducto,                                                  -- 12
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Telefono0,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Telefono0L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS Telefono1,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS Telefono1L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 2) AS Telefono2,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 2) AS Telefono2L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 3) AS Telefono3,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 3) AS Telefono3L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 4) AS Telefono4,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 4) AS Telefono4L,
       (SELECT eMail FROM ProspectosCorreosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Email,
       (SELECT eMail FROM ProspectosCorreosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS EmailOficina,
       FORMATDATETIME(s.Programada, 'dd/MM/yyyy HH:mm') AS Programada,              -- 25
       a.Nombre AS TipoActividad,                                                   -- 26
       CAST(NULL AS VARCHAR) AS TipoActividadDetalle,                               -- 27
       s.Comentario AS ObservacionesSeguimiento,                                    -- 28
       CASE WHEN :HabilitarDuplicados = '1' THEN '1' ELSE '0' END AS BtnDuplicados, -- 29
       CASE WHEN d.HabilitarDigitalizar THEN '1' ELSE '0' END AS BtnDigitalizar,    -- 30
       CASE WHEN s.IdSeguimiento IS NOT NULL AND NOT p.Rechazado AND NOT p.Descartado
                 AND (u.IdPerfil = '1' OR s.IdEjecutivo = u.IdUsuario) THEN '1' ELSE '0' END AS BtnCumplir,
       '1' AS BtnEditar,                                                            -- 32
       CAST(s.IdSeguimiento AS VARCHAR) AS IdSeguimiento,                           -- 33
       p.IdStatus AS IdStatus,                                                      -- 34
       tc.Nombre AS Temperatura,                                                    -- 35
       '0' AS Bloqueado,                                                            -- 36
       CASE WHEN s.Programada > LOCALTIMESTAMP THEN '1' ELSE '0' END AS EsFuturo,   -- 37
       m.Nombre AS Marca,                                                           -- 38
       p.Empresa AS Empresa,                                                        -- 39
       '0' AS Rechazo2,                                                             -- 40
       CASE WHEN u.IdPerfil = '1' THEN '1' ELSE '0' END AS BtnEliminar,            -- 41
       f.Nombre AS Fuente,                                                          -- 42
       tc.Nombre AS PosibilidadCierre,                                              -- 43
       '1' AS BtnImprimir,                                                          -- 44
       '1' AS BtnReprogramar,                                                       -- 45
       CASE WHEN d.HabilitarCotizacion THEN '1' ELSE '0' END AS BtnProforma,        -- 46
       CASE WHEN p.Rechazado OR p.Descartado THEN '0' ELSE '1' END AS BtnNuevoSeguimiento,
       '0' AS BtnOtro,                                                              -- 48
       CASE WHEN d.HabilitarValuacion OR d.HabilitarSeminuevos THEN '1' ELSE '0' END AS BtnValuacion,
       CASE WHEN p.Rechazado OR p.Descartado THEN '0' ELSE '1' END AS BtnVenta,
       CASE WHEN p.Descartado THEN '1' ELSE '0' END AS Descartado,
       CASE WHEN p.Rechazado THEN '1' ELSE '0' END AS Rechazado,
       '0' AS Bpm,
       '0' AS EsLead,
       CAST(i.Modelo AS VARCHAR) AS Modelo,
       '1' AS BtnRechazar,
       CASE WHEN u.IdPerfil = '1' OR p.IdEjecutivo = u.IdUsuario THEN '1' ELSE '0' END AS EsPropio
FROM Prospectos p
JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto
JOIN Distribuidores d ON d.IdDistribuidor = p.IdDistribuidor
JOIN Usuarios u ON u.IdUsuario = COALESCE(:IdUsuario, :service.IdUsuario)
LEFT JOIN Usuarios e ON e.IdUsuario = p.IdEjecutivo
LEFT JOIN Status st ON st.IdStatus = p.IdStatus
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN TiposDeCierre tc ON tc.IdTipoDeCierre = p.IdTipoDeCierre
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = v.IdInteres
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Marcas m ON m.IdMarca = COALESCE(i.IdMarca, d.IdMarca)
LEFT JOIN Seguimientos s ON s.IdSeguimiento = v.IdSeguimientoPendiente
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
-- @reply HistorialSeguimiento
SELECT Cumplida, Exitosa, Fecha, Actividad, Status, Observaciones, FechaCumplimiento, Ejecutivo, Intento,
       MaximoIntentos, Vencido, IdSeguimiento, Rol, Intentos, IdTipoActividad, Proceso, FechaProceso
FROM HistorialDeSeguimientos WHERE IdProspecto = CAST(:IdProspecto AS INT) ORDER BY Orden DESC;
-- @reply HistorialSeguimientoToma
SELECT Cumplida, Exitosa, Fecha, Actividad, Status, Observaciones, FechaCumplimiento, Observaciones AS ObservacionesCumplimiento,
       Ejecutivo
FROM HistorialDeSeguimientos WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdTipoActividad = 'VAL';

-- Products of interest: the date of the last change, then one row per product read by name.
-- @read ProspectosTipoProductoDeInteres
-- @reply ProspectosTipoProductoDeInteresCabecera
SELECT FORMATDATETIME(p.Modificado, 'dd/MM/yyyy HH:mm') AS Fecha FROM Prospectos p WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
-- @reply ProspectosTipoProductoDeInteresDetalle
SELECT st.Nombre AS Status, a.Nombre AS Auto, m.Nombre AS Marca, pr.Nombre AS Version, i.IdAuto AS IdAuto,
       i.IdProducto AS IdProducto
FROM ProspectosProductosInteres i
JOIN Prospectos p ON p.IdProspecto = i.IdProspecto
LEFT JOIN Status st ON st.IdStatus = p.IdStatus
LEFT JOIN Autos a ON a.IdAuto = i.IdAuto
LEFT JOIN Marcas m ON m.IdMarca = i.IdMarca
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE i.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY i.IdInteres;

-- Demos: 0 car, 1 VIN, 2 executive, 3 date (dd/MM/yyyy HH:mm), 4 status, 5 observations,
-- 6 programmed date (dd/MM/yyyy HH:mm, the call screen's demo agenda).
-- @read HistorialDemos
SELECT a.Nombre AS Auto, dm.NoSerie AS Vin, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Ejecutivo,
       FORMATDATETIME(dm.Fecha, 'dd/MM/yyyy HH:mm') AS Fecha, dm.Status, dm.Observaciones,
       FORMATDATETIME(dm.Fecha, 'dd/MM/yyyy HH:mm') AS Programada
FROM ProspectosDemos dm
LEFT JOIN Autos a ON a.IdAuto = dm.IdAuto
LEFT JOIN Usuarios e ON e.IdUsuario = dm.IdEjecutivo
WHERE dm.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY dm.Fecha DESC;

-- Sales: 0 car, 1 invoice, 2 plate (1 and 2 shown in Colombia), 3 VIN, 4 date, 5 type, 6 status,
-- 7 executive.
-- @read HistorialVentas
SELECT TRIM(CONCAT_WS(' ', pr.Nombre, pr.Modelo)) AS Auto, vt.Factura, vt.Placa, vt.NoSerie AS Vin,
       FORMATDATETIME(vt.Fecha, 'dd/MM/yyyy HH:mm') AS Fecha, vt.TipoVenta, vt.Status,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Ejecutivo
FROM ProspectosVentas vt
LEFT JOIN Productos pr ON pr.IdProducto = vt.IdProducto
LEFT JOIN Autos a ON a.IdAuto = pr.IdAuto
LEFT JOIN Usuarios e ON e.IdUsuario = vt.IdEjecutivo
WHERE vt.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY vt.Fecha DESC;

-- Calls: 0 id, 1 date, 2 phone, 3 duration, 4 status, 5 executive, 6 provider (no recordings).
-- @read HistorialLlamadas
SELECT l.IdLlamada, FORMATDATETIME(l.Inicio, 'dd/MM/yyyy HH:mm') AS Fecha, l.Telefono,
       CASE WHEN l.Fin IS NULL THEN '' ELSE FORMATDATETIME(DATEADD(SECOND, DATEDIFF(SECOND, l.Inicio, l.Fin), DATE '2000-01-01'), 'mm:ss') END AS Duracion,
       l.Status, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Ejecutivo, l.Proveedor
FROM Llamadas l LEFT JOIN Usuarios e ON e.IdUsuario = l.IdUsuario
WHERE l.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY l.Inicio DESC;

-- Valuations: 0 car, 1 appraiser id, 2 date, 3 appraiser, 4 status, 5 IdValuacion, 6 price,
-- 7 plates, 8 IdProspecto, 9 IdStatus, 10 IdChecklist.
-- @read HistorialValuaciones
SELECT va.Auto, va.IdValuador, FORMATDATETIME(va.Fecha, 'dd/MM/yyyy HH:mm') AS Fecha,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Valuador, va.Status, CAST(va.IdValuacion AS VARCHAR) AS IdValuacion,
       va.Precio, va.Placas, CAST(va.IdProspecto AS VARCHAR) AS IdProspecto, va.IdStatus, va.IdChecklist
FROM ProspectosValuaciones va LEFT JOIN Usuarios e ON e.IdUsuario = va.IdValuador
WHERE va.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY va.Fecha DESC;

-- Reprogrammings of a follow-up: 0 id, 1 new date, 2 previous date, 3 user, 4 state.
-- @read HistorialBitacoraReprogramaciones
SELECT r.IdReprogramacion, FORMATDATETIME(r.Nueva, 'dd/MM/yyyy HH:mm') AS Nueva,
       FORMATDATETIME(r.Anterior, 'dd/MM/yyyy HH:mm') AS Anterior,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Usuario, 'Reprogramado' AS Estado
FROM SeguimientosReprogramaciones r LEFT JOIN Usuarios e ON e.IdUsuario = r.IdUsuario
WHERE r.IdSeguimiento = CAST(:IdSeguimiento AS INT)
ORDER BY r.Fecha DESC;

-- @read ConfiguracionInsertaAgenda
SELECT COALESCE((SELECT Valor FROM Configuracion WHERE Proceso = 'Agenda' AND Variable = 'InsertaAgenda'), '0') AS Valor;

-- Search filters: sources (id, key, name), closing possibilities (id, key, name), purchase types (id, name).
-- @read FuentesFA
SELECT IdFuente, IdFuente AS Clave, Nombre FROM Fuentes WHERE Activo ORDER BY Nombre;

-- @read TiposDeCierreFA
SELECT IdTipoDeCierre, Clave, Nombre FROM TiposDeCierre
WHERE :seleccionable IS NULL OR Seleccionable = (:seleccionable = '1')
ORDER BY Clave;

-- @read TiposDeCompraFA
SELECT IdTipoDeCompra, Nombre FROM TiposDeCompra
WHERE :activo IS NULL OR Activo = (:activo = '1')
ORDER BY Nombre;

-- Surveys not yet answered by the prospect, general or for its car: IdEncuesta, Nombre.
-- @read TiposEncuestas
SELECT t.IdEncuesta, t.Nombre FROM TiposDeEncuesta t
WHERE t.Activo AND (t.IdAuto IS NULL OR t.IdAuto = :IdAuto)
  AND NOT EXISTS (SELECT 1 FROM EncuestasAplicadas a WHERE a.IdEncuesta = t.IdEncuesta AND a.IdProspecto = CAST(:IdProspecto AS INT))
ORDER BY t.Nombre;

-- @write SaveEncuestaSummary
-- @refuse
SELECT 'La encuesta ya fue aplicada' FROM EncuestasAplicadas
WHERE IdEncuesta = :IdEncuesta AND IdProspecto = CAST(:IdProspecto AS INT);
INSERT INTO EncuestasAplicadas (IdEncuesta, IdProspecto) VALUES (:IdEncuesta, CAST(:IdProspecto AS INT));
-- @message
SELECT 'Encuesta guardada correctamente';

-- @write RegistroContacto
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
INSERT INTO RegistrosContacto (IdProspecto, IdEjecutivo, Modulo, Origen, Registro)
VALUES (CAST(:IdProspecto AS INT), :IdEjecutivo, :Modulo, :Origen, :Registro);
-- @message
SELECT 'Contacto registrado';

-- ============================================================================ Follow-up/call

-- The call screen's data, read by column name. State 1 when the prospect is gone. The follow-up
-- is the one asked for, else the pending one. CUMPLIDA is a 1900 date when not fulfilled.
-- @read Llamada
-- @refuse
SELECT 'El prospecto ya no se encuentra disponible' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Activo);
SELECT v.NombreCompleto AS NombreCompleto,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Telefono0,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Telefono0L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS Telefono1,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS Telefono1L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 2) AS Telefono2,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 2) AS Telefono2L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 3) AS Telefono3,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 3) AS Telefono3L,
       (SELECT Telefono FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 4) AS Telefono4,
       (SELECT Etiqueta FROM ProspectosTelefonosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 4) AS Telefono4L,
       (SELECT eMail FROM ProspectosCorreosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 0) AS Email,
       (SELECT eMail FROM ProspectosCorreosOrden WHERE IdProspecto = p.IdProspecto AND Posicion = 1) AS EmailOficina,
       au.Nombre AS AutoDeInteres,
       a.Nombre AS Actividad,
       CAST(NULL AS VARCHAR) AS ActividadDetalle,
       s.IdTipoActividad AS IdTipoActividad,
       COALESCE(a.TipoBotones, '0') AS Tipo,
       FORMATDATETIME(s.Programada, 'dd/MM/yyyy HH:mm') AS Programada,
       s.Comentario AS Observaciones,
       p.Observaciones AS ObsProspecto,
       CASE WHEN s.Cumplida THEN FORMATDATETIME(s.FechaCumplida, 'yyyy-MM-dd HH:mm:ss') ELSE '1900-01-01 00:00:00' END AS Cumplida,
       CASE WHEN p.Descartado THEN '1' ELSE '0' END AS Descartado,
       CASE WHEN p.Rechazado THEN '1' ELSE '0' END AS Rechazado,
       '' AS TipoStatus,
       CASE WHEN EXISTS (SELECT 1 FROM RestriccionesUsuarios r WHERE r.IdRestriccion = 'PRSPTS0001'
                         AND r.IdUsuario = :service.IdUsuario AND r.Activa) THEN '1' ELSE '0' END AS EsRechazo
FROM Prospectos p
JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = v.IdInteres
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Seguimientos s ON s.IdSeguimiento = COALESCE(CAST(:IdSeguimiento AS INT), v.IdSeguimientoPendiente)
                        AND s.IdProspecto = p.IdProspecto
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);

-- The follow-up being worked on, by position: 0 date (dd-MM-yyyy HH:mm), 1 IdSeguimiento,
-- 2 IdProspecto, 3 prospect, 4 contact, 5 activity, 6 detail, 7 status, 8 IdEjecutivo,
-- 9 executive, 10 IdStatus, 11 fulfilled, 12 IdTipoActividad, 13 IdTipoActividadDetalle,
-- 14 IdTipoDeCierre, 15 IdMarca, 16 IdAuto, 17 Modelo, 18 IdProducto, 19 IdColor,
-- 20 observations; then the prospect's follow-ups.
-- @read CumplirSeguimiento
-- @refuse Seguimiento
SELECT 'El seguimiento no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT)
                  AND IdProspecto = CAST(:IdProspecto AS INT));
-- @reply Seguimiento
SELECT FORMATDATETIME(s.Programada, 'dd-MM-yyyy HH:mm') AS Programada,
       CAST(s.IdSeguimiento AS VARCHAR) AS IdSeguimiento,
       CAST(s.IdProspecto AS VARCHAR) AS IdProspecto,
       v.NombreCompleto AS Prospecto,
       '1' AS Contacto,
       a.Nombre AS Actividad,
       CAST(NULL AS VARCHAR) AS ActividadDetalle,
       st.Nombre AS Status,
       s.IdEjecutivo,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,
       p.IdStatus,
       CASE WHEN s.Cumplida THEN '1' ELSE '0' END AS Cumplida,
       s.IdTipoActividad,
       s.IdTipoActividadDetalle,
       p.IdTipoDeCierre,
       i.IdMarca,
       i.IdAuto,
       CAST(i.Modelo AS VARCHAR) AS Modelo,
       i.IdProducto,
       i.IdColor,
       s.Comentario AS Observaciones
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = v.IdInteres
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN Status st ON st.IdStatus = p.IdStatus
LEFT JOIN Usuarios e ON e.IdUsuario = s.IdEjecutivo
WHERE s.IdSeguimiento = CAST(:IdSeguimiento AS INT);
-- @reply HistorialSeguimiento
SELECT Cumplida, Exitosa, Fecha, Actividad, Status, Observaciones, FechaCumplimiento, Ejecutivo, Intento,
       MaximoIntentos, Vencido, IdSeguimiento, Rol, Intentos, IdTipoActividad, Proceso, FechaProceso
FROM HistorialDeSeguimientos WHERE IdProspecto = CAST(:IdProspecto AS INT) ORDER BY Orden DESC;

-- Follow-up writes (call screen, fulfilment/reprogram screen, new follow-up, rejection):
--   ActNueva '1': a new follow-up for the prospect at Programada*, with the activity given.
--   otherwise: follow-up IdSeguimiento done now, Exitosa '1'/'0', ObservacionesCumplimiento.
--   TipoRechazo other than '0'/'1' (a rejection type): the prospect is rejected with that type
--   and the brand and car of IdMarca/IdAuto; its pending follow-ups are closed.
-- The app takes the message "OK" as success.
-- @write CumplirSeguimiento
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'El prospecto ya fue rechazado' FROM Prospectos
WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Rechazado AND COALESCE(:TipoRechazo, '0') NOT IN ('0', '1');
-- @refuse
SELECT 'El seguimiento no existe' FROM (VALUES (1))
WHERE COALESCE(:ActNueva, '0') <> '1' AND COALESCE(:TipoRechazo, '0') IN ('0', '1')
  AND NOT EXISTS (SELECT 1 FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'El seguimiento ya fue cumplido' FROM Seguimientos
WHERE COALESCE(:ActNueva, '0') <> '1' AND COALESCE(:TipoRechazo, '0') IN ('0', '1')
  AND IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Cumplida;
-- @refuse
SELECT 'Seleccione el tipo de actividad del seguimiento' FROM (VALUES (1))
WHERE :ActNueva = '1' AND :IdTipoActividad IS NULL;
-- @refuse
SELECT 'Indique la fecha y hora del seguimiento' FROM (VALUES (1))
WHERE :ActNueva = '1' AND (:ProgramadaYear IS NULL OR :ProgramadaMonth IS NULL OR :ProgramadaDay IS NULL
                           OR :ProgramadaHour IS NULL OR :ProgramadaMinute IS NULL);
-- @refuse
SELECT 'La fecha del seguimiento debe ser posterior a la actual' FROM (VALUES (1))
WHERE :ActNueva = '1' AND CAST(CONCAT(:ProgramadaYear, '-', LPAD(:ProgramadaMonth, 2, '0'), '-', LPAD(:ProgramadaDay, 2, '0'), ' ',
          LPAD(:ProgramadaHour, 2, '0'), ':', LPAD(:ProgramadaMinute, 2, '0'), ':00') AS TIMESTAMP) < DATEADD(MINUTE, -5, LOCALTIMESTAMP);
UPDATE Seguimientos SET Cumplida = TRUE, FechaCumplida = LOCALTIMESTAMP, Exitosa = (:Exitosa = '1'),
       Resultado = :ObservacionesCumplimiento
WHERE COALESCE(:ActNueva, '0') <> '1' AND IdSeguimiento = CAST(:IdSeguimiento AS INT)
  AND IdProspecto = CAST(:IdProspecto AS INT) AND NOT Cumplida;
UPDATE Seguimientos SET Cumplida = TRUE, FechaCumplida = LOCALTIMESTAMP, Exitosa = FALSE, Resultado = 'Prospecto rechazado'
WHERE COALESCE(:TipoRechazo, '0') NOT IN ('0', '1') AND IdProspecto = CAST(:IdProspecto AS INT) AND NOT Cumplida;
UPDATE Prospectos SET Rechazado = TRUE, IdTipoRechazo = :TipoRechazo, IdMarcaRechazo = :IdMarca,
       IdAutoRechazo = :IdAuto, Observaciones = COALESCE(:Observaciones, Observaciones)
WHERE COALESCE(:TipoRechazo, '0') NOT IN ('0', '1') AND IdProspecto = CAST(:IdProspecto AS INT);
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario)
SELECT p.IdProspecto, COALESCE(:IdEjecutivoAsignado, :IdUsuario, p.IdEjecutivo), :IdTipoActividad, :IdTipoActividadDetalle,
       CAST(CONCAT(:ProgramadaYear, '-', LPAD(:ProgramadaMonth, 2, '0'), '-', LPAD(:ProgramadaDay, 2, '0'), ' ',
            LPAD(:ProgramadaHour, 2, '0'), ':', LPAD(:ProgramadaMinute, 2, '0'), ':00') AS TIMESTAMP),
       :Observaciones
FROM Prospectos p WHERE :ActNueva = '1' AND p.IdProspecto = CAST(:IdProspecto AS INT);
UPDATE Prospectos SET Modificado = LOCALTIMESTAMP WHERE IdProspecto = CAST(:IdProspecto AS INT);
-- @message
SELECT 'OK';

-- Moves a pending follow-up to Programada* and keeps the change in its log. "OK" is success.
-- @write ReprogramarSeguimiento
-- @refuse
SELECT 'El seguimiento no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'El seguimiento ya fue cumplido' FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Cumplida;
-- @refuse
SELECT 'Indique la fecha y hora del seguimiento' FROM (VALUES (1))
WHERE :ProgramadaYear IS NULL OR :ProgramadaMonth IS NULL OR :ProgramadaDay IS NULL OR :ProgramadaHour IS NULL OR :ProgramadaMinute IS NULL;
-- @refuse
SELECT 'La nueva fecha debe ser posterior a la actual' FROM (VALUES (1))
WHERE CAST(CONCAT(:ProgramadaYear, '-', LPAD(:ProgramadaMonth, 2, '0'), '-', LPAD(:ProgramadaDay, 2, '0'), ' ',
          LPAD(:ProgramadaHour, 2, '0'), ':', LPAD(:ProgramadaMinute, 2, '0'), ':00') AS TIMESTAMP) < DATEADD(MINUTE, -5, LOCALTIMESTAMP);
INSERT INTO SeguimientosReprogramaciones (IdSeguimiento, Anterior, Nueva, IdUsuario, Observaciones)
SELECT s.IdSeguimiento, s.Programada,
       CAST(CONCAT(:ProgramadaYear, '-', LPAD(:ProgramadaMonth, 2, '0'), '-', LPAD(:ProgramadaDay, 2, '0'), ' ',
            LPAD(:ProgramadaHour, 2, '0'), ':', LPAD(:ProgramadaMinute, 2, '0'), ':00') AS TIMESTAMP),
       :IdUsuario, :Observaciones
FROM Seguimientos s WHERE s.IdSeguimiento = CAST(:IdSeguimiento AS INT);
UPDATE Seguimientos SET Reprogramaciones = Reprogramaciones + 1,
       Programada = CAST(CONCAT(:ProgramadaYear, '-', LPAD(:ProgramadaMonth, 2, '0'), '-', LPAD(:ProgramadaDay, 2, '0'), ' ',
            LPAD(:ProgramadaHour, 2, '0'), ':', LPAD(:ProgramadaMinute, 2, '0'), ':00') AS TIMESTAMP),
       Comentario = COALESCE(:Observaciones, Comentario)
WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);
-- @message
SELECT 'OK';

-- Discard reasons ('I'), rejection types ('R') and the reasons of a rejection type: id, name.
-- @read obtieneIdEvaluacion
SELECT IdEvaluacion, Nombre FROM Evaluaciones WHERE Tipo = :Tipo ORDER BY Orden;

-- A call made with the phone itself, with its start and end (yyyy-MM-dd HH:mm:ss).
-- @write CallMovil
-- @refuse
SELECT 'No se registraron el inicio y el fin de la llamada' FROM (VALUES (1)) WHERE :Inicio IS NULL OR :Fin IS NULL;
INSERT INTO Llamadas (IdProspecto, IdSeguimiento, IdUsuario, Telefono, Proveedor, Inicio, Fin, Status)
SELECT p.IdProspecto, v.IdSeguimientoPendiente, :IdUsuario, :Telefono, 'Movil', CAST(:Inicio AS TIMESTAMP), CAST(:Fin AS TIMESTAMP), 'Realizada'
FROM Prospectos p JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto WHERE p.IdProspecto = CAST(:IdProspecto AS INT);

-- Calls linked through a telephony provider: the call is registered and the provider's data
-- returned by position. Alestra: 0 text, 1 -, 2 clid, 3 operation, 4 IdSeguimiento,
-- 5 IdProspectoTelefonia, 6 phone; Caldedex adds 7 extension; Centro: 0 operation,
-- 1 IdSeguimiento, 2 text.
-- @write CallAlestra
INSERT INTO Llamadas (IdProspecto, IdSeguimiento, IdUsuario, Telefono, Proveedor, IdOperacion, Status)
SELECT p.IdProspecto, v.IdSeguimientoPendiente, :IdUsuario, :Telefono, 'Alestra',
       CONCAT('OP', (SELECT COALESCE(MAX(IdLlamada), 0) + 1 FROM Llamadas)), 'Enlazada'
FROM Prospectos p JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
SELECT 'Llamada enlazada, conteste su teléfono' AS Mensaje, l.Proveedor, CONCAT('CL', l.IdLlamada) AS Clid, l.IdOperacion,
       CAST(l.IdSeguimiento AS VARCHAR) AS IdSeguimiento, CAST(l.IdProspecto AS VARCHAR) AS IdProspectoTelefonia, l.Telefono AS Phone
FROM Llamadas l WHERE l.IdLlamada = (SELECT MAX(IdLlamada) FROM Llamadas);

-- @write CallCaldedex
INSERT INTO Llamadas (IdProspecto, IdSeguimiento, IdUsuario, Telefono, Proveedor, IdOperacion, Extension, Status)
SELECT p.IdProspecto, v.IdSeguimientoPendiente, :IdUsuario, :Telefono, 'Caldedex',
       CONCAT('OP', (SELECT COALESCE(MAX(IdLlamada), 0) + 1 FROM Llamadas)), '100', 'Enlazada'
FROM Prospectos p JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
SELECT 'Llamada enlazada, conteste su extensión' AS Mensaje, l.Proveedor, CONCAT('CL', l.IdLlamada) AS Clid, l.IdOperacion,
       CAST(l.IdSeguimiento AS VARCHAR) AS IdSeguimiento, CAST(l.IdProspecto AS VARCHAR) AS IdProspectoTelefonia, l.Telefono AS Phone,
       l.Extension
FROM Llamadas l WHERE l.IdLlamada = (SELECT MAX(IdLlamada) FROM Llamadas);

-- @write CallCentro
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
INSERT INTO Llamadas (IdProspecto, IdSeguimiento, IdUsuario, Telefono, Proveedor, IdOperacion, Status)
SELECT p.IdProspecto, v.IdSeguimientoPendiente, :IdUsuario, :Telefono, 'Centro',
       CONCAT('OP', (SELECT COALESCE(MAX(IdLlamada), 0) + 1 FROM Llamadas)), 'Enlazada'
FROM Prospectos p JOIN ProspectosVista v ON v.IdProspecto = p.IdProspecto WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
SELECT l.IdOperacion, CAST(l.IdSeguimiento AS VARCHAR) AS IdSeguimiento, 'Llamada enlazada, conteste su teléfono' AS Mensaje
FROM Llamadas l WHERE l.IdLlamada = (SELECT MAX(IdLlamada) FROM Llamadas);

-- The provider confirms the call of an operation; the app fulfils the follow-up either way.
-- @write VerificarAlestra
-- @refuse
SELECT 'La llamada no fue enlazada' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM Llamadas WHERE IdOperacion = :IdOperacion);
UPDATE Llamadas SET Verificada = TRUE, Fin = LOCALTIMESTAMP, Status = 'Realizada' WHERE IdOperacion = :IdOperacion;
-- @message
SELECT 'Llamada verificada';

-- @write VerificarCaldedex
-- @refuse
SELECT 'La llamada no fue enlazada' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM Llamadas WHERE IdOperacion = :IdOperacion);
UPDATE Llamadas SET Verificada = TRUE, Fin = LOCALTIMESTAMP, Status = 'Realizada' WHERE IdOperacion = :IdOperacion;
-- @message
SELECT 'Llamada verificada';

-- @write VerificarCentro
-- @refuse
SELECT 'La llamada no fue enlazada' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM Llamadas WHERE IdOperacion = :IdOperacion);
UPDATE Llamadas SET Verificada = TRUE, Fin = LOCALTIMESTAMP, Status = 'Realizada' WHERE IdOperacion = :IdOperacion;
-- @message
SELECT 'Llamada verificada';
