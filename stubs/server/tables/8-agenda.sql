-- Stand-in for the dealer backend, the agenda, test drives and the demo agenda,
-- routes, visits of the day, service appointments and the prospect auction. Replies keep the
-- column order the app reads by position (noted above each block).

-- ------------------------------------------------------------------------------ setup
-- Test drives. Status 'En Espera' (scheduled), 'Realizado' or 'No llegó'; IdSeguimiento is the
-- demo follow-up (type T03). Each demo made here also goes to the follow-up part's ProspectosDemos (the rows
-- the prospect summary lists): IdDemoResumen is that row, kept in step by the write blocks.
CREATE TABLE Demos (
    IdDemo INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos ON DELETE CASCADE,
    IdEjecutivo VARCHAR(10),
    IdAuto VARCHAR(10),
    NoSerie VARCHAR(17),
    Fecha TIMESTAMP NOT NULL,
    Status VARCHAR(30) NOT NULL,
    Observaciones VARCHAR(500),
    IdSeguimiento INT,
    IdRuta INT,
    Placas VARCHAR(20),
    KmInicio VARCHAR(20),
    KmFin VARCHAR(20),
    Licencia VARCHAR(50),
    FechaInicio TIMESTAMP,
    DistanciaRecorrida INT,
    Tiempo INT,
    Polyline VARCHAR(10000),
    FotoLicencia CLOB,
    IdDemoResumen INT
);
-- Parts add the column in any order.
ALTER TABLE Seguimientos ADD COLUMN IF NOT EXISTS IdTipoActividadDetalle VARCHAR(10);

-- GPS points sent during a test drive (RegistrarRecorrido).
CREATE TABLE RecorridosDemo (
    IdPunto INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT,
    NoMotor VARCHAR(30),
    Inicio VARCHAR(30),
    Fecha VARCHAR(30),
    Latitud VARCHAR(30),
    Longitud VARCHAR(30)
);

-- Tasks marked done from a test drive (CumplirTarea).
CREATE TABLE TareasCumplidas (
    IdTarea VARCHAR(20),
    IdSeguimiento VARCHAR(20),
    Activo BOOLEAN,
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Audio guide of a demo car, Base64 (AudioDemo).
CREATE TABLE AudiosDemo (
    IdAuto VARCHAR(10) PRIMARY KEY REFERENCES Autos,
    Audio CLOB NOT NULL,
    Modificado TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Survey asked at the end of a test drive of a car (IdAuto NULL: any car); answers per demo.
CREATE TABLE EncuestasDemo (
    IdEncuesta VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    IdAuto VARCHAR(10) REFERENCES Autos,
    Activa BOOLEAN DEFAULT TRUE NOT NULL
);
CREATE TABLE PreguntasDemo (
    IdPregunta VARCHAR(10) PRIMARY KEY,
    IdEncuesta VARCHAR(10) NOT NULL REFERENCES EncuestasDemo,
    Orden INT NOT NULL,
    Pregunta VARCHAR(200) NOT NULL,
    Tipo VARCHAR(10) DEFAULT '1' NOT NULL
);
CREATE TABLE RespuestasDemo (
    IdRespuesta VARCHAR(10) PRIMARY KEY,
    IdPregunta VARCHAR(10) NOT NULL REFERENCES PreguntasDemo,
    Respuesta VARCHAR(100) NOT NULL
);
CREATE TABLE RespuestasDemoAplicadas (
    IdDemo INT NOT NULL,
    IdPregunta VARCHAR(10) NOT NULL,
    IdRespuesta VARCHAR(10) NOT NULL
);

-- Visits of the day: the state of each floor appointment (follow-up of type T02) of today.
-- Status '0' not notified, 'S' arrived, 'N' did not arrive, 'V' attention started, 'P' presentation
-- started, 'C' on the way, 'T' late. IdEjecutivoPresentacion is the manager who presents.
CREATE TABLE Visitas (
    IdSeguimiento INT PRIMARY KEY REFERENCES Seguimientos ON DELETE CASCADE,
    Status VARCHAR(2) DEFAULT '0' NOT NULL,
    IdEjecutivoPresentacion VARCHAR(10),
    Ocupado BOOLEAN DEFAULT FALSE NOT NULL,
    InicioVisita TIMESTAMP,
    VisitaFinalizada BOOLEAN DEFAULT FALSE NOT NULL,
    InicioPresentacion TIMESTAMP,
    PresentacionFinalizada BOOLEAN DEFAULT FALSE NOT NULL
);

-- Service appointments. Status '0' to confirm, '1' arrived, '2' did not arrive, '6' cancelled,
-- '7' confirmed. IdUsuario is who made it (an appointment of one's own, "propia").
CREATE TABLE RampasServicio (
    IdRampa VARCHAR(10) PRIMARY KEY,
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    Nombre VARCHAR(50) NOT NULL,
    Orden INT NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
CREATE TABLE TiposServicio (
    IdTipoServicio VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL
);
CREATE TABLE TiposServicioDetalle (
    IdTipoServicioDetalle VARCHAR(10) PRIMARY KEY,
    IdTipoServicio VARCHAR(10) NOT NULL REFERENCES TiposServicio,
    Nombre VARCHAR(100) NOT NULL
);
CREATE TABLE CitasServicio (
    IdCita INT AUTO_INCREMENT PRIMARY KEY,
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    IdRampa VARCHAR(10) NOT NULL REFERENCES RampasServicio,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    Programada TIMESTAMP NOT NULL,
    IdAuto VARCHAR(10) REFERENCES Autos,
    Modelo VARCHAR(10),
    IdProducto VARCHAR(10) REFERENCES Productos,
    Kilometraje VARCHAR(20),
    Observaciones VARCHAR(500),
    IdTipoServicioDetalle VARCHAR(10) REFERENCES TiposServicioDetalle,
    Status VARCHAR(2) DEFAULT '0' NOT NULL,
    IdUsuario VARCHAR(10) REFERENCES Usuarios,
    Origen VARCHAR(5),
    Creada TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Prospect auction: a prospect without executive offered to the advisers between FechaInicio and
-- FechaFin; the first to take it gets it. Rejections are per adviser.
CREATE TABLE Subastas (
    IdSubasta INT AUTO_INCREMENT PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    IdDistribuidor VARCHAR(6) NOT NULL REFERENCES Distribuidores,
    FechaInicio TIMESTAMP NOT NULL,
    FechaFin TIMESTAMP NOT NULL,
    IdEjecutivoAsignado VARCHAR(10) REFERENCES Usuarios,
    FechaAsignacion TIMESTAMP,
    AsignadoManualmente BOOLEAN DEFAULT FALSE NOT NULL,
    AsignadoPor VARCHAR(10),
    FechaConfirmacion TIMESTAMP,
    Observaciones VARCHAR(500)
);
CREATE TABLE SubastasRechazos (
    IdSubasta INT NOT NULL REFERENCES Subastas ON DELETE CASCADE,
    IdUsuario VARCHAR(10) NOT NULL,
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    PRIMARY KEY (IdSubasta, IdUsuario)
);

-- ------------------------------------------------------------------------------ seed
-- Service staff: 22 service manager (confirms any appointment), 23 appointment adviser.
INSERT INTO Perfiles VALUES
    ('22', 'Jefe de Servicio', 'Servicio', FALSE),
    ('23', 'Asesor de Citas', 'Servicio', FALSE);
INSERT INTO Usuarios (IdUsuario, Nombre, Paterno, Materno, eMail, Password, FechaCambioPassword, IdPerfil,
        IdPuesto, IdDistribuidor, Telefono, Licencia, HoraInicio, HoraFin, IdNivelDeAcceso, IdGrupoCorporativo) VALUES
    ('U111', 'Ramón', 'Vidal', 'Cruz', 'ramon.vidal@autosdelvalle.example', RAWTOHEX(HASH('SHA-256', 'Servicio2024')),
        DATEADD(DAY, -3, CURRENT_DATE), '22', 'PR011', 'D00001', '3313334444', 'LIC-0111', '00:00:00', '23:59:59', '3', 'G001');

-- Prospects of the demos, visits and service appointments below.
INSERT INTO Prospectos (IdProspecto, IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre, Paterno, Materno, IdFuente, IdStatus,
        Observaciones, Creado, Modificado) VALUES
    (1115, 'D00001', 'U001', 'Ana', 'Lucía', 'Rojas', 'Méndez', 'F01', 'S02', 'Quiere probar el Sendero',
        DATEADD(DAY, -6, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (1116, 'D00001', 'U002', 'Miguel', 'Ángel', 'Durán', 'Vega', 'F02', 'S02', 'Compara la Brisa con otra marca',
        DATEADD(DAY, -9, LOCALTIMESTAMP), DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (1117, 'D00001', 'U001', 'Fernanda', NULL, 'Castillo', 'Ruiz', 'F04', 'S03', 'Hizo la prueba de manejo ayer',
        DATEADD(DAY, -12, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (1118, 'D00001', 'U002', 'Ricardo', NULL, 'Peña', 'Solís', 'F01', 'S04', 'Cliente de servicio',
        DATEADD(DAY, -90, LOCALTIMESTAMP), DATEADD(DAY, -3, LOCALTIMESTAMP));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal) VALUES
    (1115, 'Celular', '3315551115', TRUE), (1116, 'Celular', '3315551116', TRUE), (1116, 'Casa', '3336551116', FALSE),
    (1117, 'Celular', '3315551117', TRUE), (1118, 'Celular', '3315551118', TRUE);
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal) VALUES
    (1115, 'ana.rojas@correo.example', TRUE), (1116, 'miguel.duran@correo.example', TRUE),
    (1117, 'fernanda.castillo@correo.example', TRUE), (1118, 'ricardo.pena@correo.example', TRUE);
INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, Modelo) VALUES
    (1115, 'A01', 'AU01', 'P001', 2025), (1116, 'A01', 'AU02', 'P004', 2025),
    (1117, 'A01', 'AU01', 'P001', 2025), (1118, 'A01', 'AU02', 'P005', 2025);

-- Demo cars (the prospect part marks them): Sendero LX 3ARC25SND00000001 and Brisa Base 3ARC25BRS00000003.
-- Today's demos with their follow-ups, and one done yesterday.
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario) VALUES
    (1115, 'U001', 'T03', 'AD07', DATEADD(HOUR, 11, CAST(CURRENT_DATE AS TIMESTAMP)), 'Demostración agendada del Sendero'),
    (1116, 'U002', 'T03', 'AD07', DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP)), 'Demostración agendada de la Brisa');
INSERT INTO Demos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones, IdSeguimiento, IdRuta, Placas, KmInicio) VALUES
    (1115, 'U001', 'AU01', '3ARC25SND00000001', DATEADD(HOUR, 11, CAST(CURRENT_DATE AS TIMESTAMP)), 'En Espera', 'Viene con su esposo',
        (SELECT IdSeguimiento FROM Seguimientos WHERE Comentario = 'Demostración agendada del Sendero'),
        (SELECT MIN(IdRuta) FROM Rutas), 'JAL-1234', '1520'),
    (1116, 'U002', 'AU02', '3ARC25BRS00000003', DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP)), 'En Espera', NULL,
        (SELECT IdSeguimiento FROM Seguimientos WHERE Comentario = 'Demostración agendada de la Brisa'), NULL, 'JAL-5678', '830'),
    (1117, 'U001', 'AU01', '3ARC25SND00000001', DATEADD(HOUR, 10, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP)), 'Realizado',
        'Recorrido completo', NULL, NULL, 'JAL-1234', '1490');
UPDATE Demos SET KmFin = '1512', DistanciaRecorrida = 8400, Tiempo = 1500,
    FechaInicio = DATEADD(MINUTE, 605, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP))
WHERE IdProspecto = 1117 AND Status = 'Realizado';

INSERT INTO EncuestasDemo VALUES ('ED11', 'Encuesta de prueba de manejo', 'AU02', TRUE);
INSERT INTO PreguntasDemo VALUES
    ('PD111', 'ED11', 1, '¿Cómo califica la experiencia de manejo?', '1'),
    ('PD112', 'ED11', 2, '¿Compraría este auto?', '1');
INSERT INTO RespuestasDemo VALUES
    ('RD1111', 'PD111', 'Excelente'), ('RD1112', 'PD111', 'Buena'), ('RD1113', 'PD111', 'Regular'),
    ('RD1121', 'PD112', 'Sí'), ('RD1122', 'PD112', 'No');

-- Agenda: two of Laura's follow-ups three days ago, both done.
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, Programada, Comentario, Cumplida, FechaCumplida, Exitosa, Resultado) VALUES
    (1117, 'U001', 'T01', DATEADD(MINUTE, 570, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP)), 'Presentar opciones de crédito',
        TRUE, DATEADD(MINUTE, 575, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP)), TRUE, 'Pidió visitar la agencia'),
    (1115, 'U001', 'T04', DATEADD(HOUR, 17, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP)), 'Enviar cotización del Sendero',
        TRUE, DATEADD(MINUTE, 1030, CAST(DATEADD(DAY, -3, CURRENT_DATE) AS TIMESTAMP)), TRUE, 'Cotización enviada');

-- Visits of today (floor appointments, type T02) with their state.
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario) VALUES
    (1116, 'U002', 'T02', 'AD01', DATEADD(MINUTE, 690, CAST(CURRENT_DATE AS TIMESTAMP)), 'Visita: revisar la Brisa en piso'),
    (1118, 'U002', 'T02', 'AD01', DATEADD(HOUR, 13, CAST(CURRENT_DATE AS TIMESTAMP)), 'Visita: entrega de documentos'),
    (1117, 'U001', 'T02', 'AD01', DATEADD(HOUR, 15, CAST(CURRENT_DATE AS TIMESTAMP)), 'Visita: opciones de crédito');
INSERT INTO Visitas (IdSeguimiento, Status, IdEjecutivoPresentacion)
SELECT IdSeguimiento, CASE Comentario WHEN 'Visita: revisar la Brisa en piso' THEN 'S' ELSE '0' END, 'U001'
FROM Seguimientos WHERE Comentario LIKE 'Visita: %';

-- Service: ramps, service types and appointments (today, tomorrow and yesterday).
INSERT INTO RampasServicio VALUES
    ('R111', 'D00001', 'Rampa 1', 1, TRUE),
    ('R112', 'D00001', 'Rampa 2', 2, TRUE),
    ('R113', 'D00001', 'Express', 3, TRUE);
INSERT INTO TiposServicio VALUES ('TS111', 'Mantenimiento'), ('TS112', 'Reparación');
INSERT INTO TiposServicioDetalle VALUES
    ('TD1111', 'TS111', 'Servicio de 10,000 km'),
    ('TD1112', 'TS111', 'Servicio de 20,000 km'),
    ('TD1121', 'TS112', 'Frenos'),
    ('TD1122', 'TS112', 'Suspensión');
INSERT INTO CitasServicio (IdDistribuidor, IdRampa, IdProspecto, Programada, IdAuto, Modelo, IdProducto, Kilometraje,
        Observaciones, IdTipoServicioDetalle, Status, IdUsuario, Origen) VALUES
    ('D00001', 'R111', 1118, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), 'AU01', '2025', 'P002', '10200',
        'Primer servicio', 'TD1111', '7', 'U111', '2'),
    ('D00001', 'R112', 1117, DATEADD(MINUTE, 630, CAST(CURRENT_DATE AS TIMESTAMP)), 'AU05', '2023', 'P010', '32150',
        'Ruido al frenar', 'TD1121', '0', 'U111', '2'),
    ('D00001', 'R111', 1116, DATEADD(HOUR, 12, CAST(DATEADD(DAY, 1, CURRENT_DATE) AS TIMESTAMP)), 'AU02', '2025', 'P004', '19800',
        NULL, 'TD1112', '0', 'U001', '2'),
    ('D00001', 'R113', 1115, DATEADD(HOUR, 17, CAST(DATEADD(DAY, -1, CURRENT_DATE) AS TIMESTAMP)), 'AU03', '2025', 'P006', '5000',
        'Revisión de llantas', 'TD1122', '1', 'U111', '2');

-- Auction: four prospects without executive; two offered now, one taken by Jorge, one expired.
INSERT INTO Prospectos (IdProspecto, IdDistribuidor, IdEjecutivo, Nombre, Paterno, Materno, IdFuente, IdStatus, Observaciones, Creado, Modificado) VALUES
    (1111, 'D00001', NULL, 'Daniela', 'Ochoa', 'Lara', 'F03', 'S01', 'Pidió informes de la Brisa por el sitio web',
        DATEADD(HOUR, -3, LOCALTIMESTAMP), DATEADD(HOUR, -3, LOCALTIMESTAMP)),
    (1112, 'D00001', NULL, 'Héctor', 'Ibarra', 'Mora', 'F05', 'S01', 'Quiere cotizar la Cumbre 4x4',
        DATEADD(HOUR, -2, LOCALTIMESTAMP), DATEADD(HOUR, -2, LOCALTIMESTAMP)),
    (1113, 'D00001', 'U002', 'Patricia', 'Salinas', 'Ríos', 'F03', 'S01', 'Interesada en el Sendero Sport',
        DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(HOUR, -20, LOCALTIMESTAMP)),
    (1114, 'D00001', NULL, 'Ernesto', 'Vargas', 'Peña', 'F05', 'S01', 'Dejó sus datos en la campaña del Aurora',
        DATEADD(DAY, -3, LOCALTIMESTAMP), DATEADD(DAY, -3, LOCALTIMESTAMP));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal) VALUES
    (1111, 'Celular', '3315551111', TRUE), (1112, 'Celular', '3315551112', TRUE), (1112, 'Oficina', '3336551112', FALSE),
    (1113, 'Celular', '3315551113', TRUE), (1114, 'Celular', '3315551114', TRUE);
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal) VALUES
    (1111, 'daniela.ochoa@correo.example', TRUE), (1112, 'hector.ibarra@correo.example', TRUE),
    (1113, 'patricia.salinas@correo.example', TRUE);
INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, Modelo) VALUES
    (1111, 'A01', 'AU02', 'P005', 2025), (1112, 'A01', 'AU03', 'P006', 2025),
    (1113, 'A01', 'AU01', 'P002', 2025), (1114, 'A02', 'AU05', 'P009', 2025);
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, Programada, Comentario) VALUES
    (1113, 'U002', 'T01', DATEADD(HOUR, 2, LOCALTIMESTAMP), 'Primer contacto del prospecto de subasta');
-- 1114 has just expired untaken, so the manager's screen (filtered to this month) lists it any day.
INSERT INTO Subastas (IdProspecto, IdDistribuidor, FechaInicio, FechaFin, IdEjecutivoAsignado, FechaAsignacion, Observaciones) VALUES
    (1111, 'D00001', DATEADD(HOUR, -3, LOCALTIMESTAMP), DATEADD(HOUR, 21, LOCALTIMESTAMP), NULL, NULL, 'Pidió informes de la Brisa por el sitio web'),
    (1112, 'D00001', DATEADD(HOUR, -2, LOCALTIMESTAMP), DATEADD(HOUR, 22, LOCALTIMESTAMP), NULL, NULL, 'Quiere cotizar la Cumbre 4x4'),
    (1113, 'D00001', DATEADD(DAY, -1, LOCALTIMESTAMP), LOCALTIMESTAMP, 'U002', DATEADD(HOUR, -20, LOCALTIMESTAMP), 'Interesada en el Sendero Sport'),
    (1114, 'D00001', DATEADD(MINUTE, -1441, LOCALTIMESTAMP), DATEADD(MINUTE, -1, LOCALTIMESTAMP), NULL, NULL, 'Dejó sus datos en la campaña del Aurora');

-- ============================================================================== agenda
-- Days of the month with follow-ups of the executive: 0 day of the month.
-- @read DiasAgenda
SELECT DISTINCT DAY_OF_MONTH(s.Programada) AS Dia
FROM Seguimientos s
WHERE s.IdEjecutivo = COALESCE(:IdEjecutivoFilter, :IdUsuario)
  AND YEAR(s.Programada) = CAST(:YearParameter AS INT) AND MONTH(s.Programada) = CAST(:MonthParameter AS INT)
ORDER BY Dia;

-- Follow-ups of the executive on the day: 0 IdProspecto, 1 IdSeguimiento, 2 Dia, 3 IdTipoActividad
-- (10 characters; 5 to 9 name the icon), 4 Programada (dd-MM-yyyy HH:mm), 5 prospect, 6 activity,
-- 7 activity detail, 8 comment, 9 btnDuplicados, 10 btnReprogramar, 11 btnCumplir,
-- 12 btnDigitalizar, 13-22 phone and label pairs, 23 e-mail, 24 office e-mail, 25 Bpm.
-- @read DetalleAgenda
SELECT s.IdProspecto, s.IdSeguimiento, DAY_OF_MONTH(s.Programada) AS Dia,
       CONCAT('TA000', LPAD(SUBSTRING(s.IdTipoActividad, 2), 5, '0')) AS IdTipoActividad,
       FORMATDATETIME(s.Programada, 'dd-MM-yyyy HH:mm') AS Programada,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS NombreProspecto,
       a.Nombre AS NombreTipoActividad, ad.Nombre AS NombreTipoActividadDetalle, s.Comentario AS Observaciones,
       CASE WHEN EXISTS (SELECT 1 FROM ProspectosDuplicados d WHERE d.Estado = 'Pendiente'
            AND s.IdProspecto IN (d.IdPrimerProspecto, d.IdSegundoProspecto)) THEN '1' ELSE '0' END AS btnDuplicados,
       CASE WHEN s.Cumplida THEN '0' ELSE '1' END AS btnReprogramar,
       CASE WHEN s.Cumplida THEN '0' ELSE '1' END AS btnCumplir,
       CASE WHEN EXISTS (SELECT 1 FROM DocumentosPorDigitalizar dd WHERE dd.IdSeguimiento = s.IdSeguimiento
            AND dd.Cumplida IS NULL) THEN '1' ELSE '0' END AS btnDigitalizar,
       t0.Telefono AS Telefono0, t0.Tipo AS Etiqueta0, t1.Telefono AS Telefono1, t1.Tipo AS Etiqueta1,
       t2.Telefono AS Telefono2, t2.Tipo AS Etiqueta2, t3.Telefono AS Telefono3, t3.Tipo AS Etiqueta3,
       t4.Telefono AS Telefono4, t4.Tipo AS Etiqueta4,
       c1.eMail AS eMail, c2.eMail AS eMailOficina, '0' AS Bpm
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN TiposActividadDetalle ad ON ad.IdTipoActividadDetalle = s.IdTipoActividadDetalle
LEFT JOIN TelefonosOrdenados t0 ON t0.IdProspecto = p.IdProspecto AND t0.Orden = 1
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 2
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 3
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 4
LEFT JOIN TelefonosOrdenados t4 ON t4.IdProspecto = p.IdProspecto AND t4.Orden = 5
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
LEFT JOIN CorreosOrdenados c2 ON c2.IdProspecto = p.IdProspecto AND c2.Orden = 2
WHERE s.IdEjecutivo = COALESCE(:IdEjecutivoFilter, :IdUsuario)
  AND CAST(s.Programada AS DATE) = CAST(CONCAT(:YearParameter, '-', LPAD(:MonthParameter, 2, '0'), '-', LPAD(:DayParameter, 2, '0')) AS DATE)
ORDER BY s.Programada, s.IdSeguimiento;

-- ============================================================================== demo agenda
-- Days of the month with demos of the car: 0 day of the month.
-- @read DiasAgendaDemo
SELECT DISTINCT DAY_OF_MONTH(d.Fecha) AS Dia
FROM Demos d
WHERE d.NoSerie = :Vin AND YEAR(d.Fecha) = CAST(:YearParameter AS INT) AND MONTH(d.Fecha) = CAST(:MonthParameter AS INT)
ORDER BY Dia;

-- Demos of the car on the day: 0 IdProspecto, 1 IdSeguimiento, 2 Dia, 3 Programada
-- (dd-MM-yyyy HH:mm), 4 prospect, 5 executive, 6 IdEjecutivo, 7 status text.
-- @read DetalleAgendaDemo
SELECT d.IdProspecto, d.IdSeguimiento, DAY_OF_MONTH(d.Fecha) AS Dia, FORMATDATETIME(d.Fecha, 'dd-MM-yyyy HH:mm') AS Programada,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS NombreProspecto,
       TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS NombreEjecutivo, d.IdEjecutivo, d.Status
FROM Demos d
JOIN Prospectos p ON p.IdProspecto = d.IdProspecto
LEFT JOIN Usuarios e ON e.IdUsuario = d.IdEjecutivo
WHERE d.NoSerie = :Vin
  AND CAST(d.Fecha AS DATE) = CAST(CONCAT(:YearParameter, '-', LPAD(:MonthParameter, 2, '0'), '-', LPAD(:DayParameter, 2, '0')) AS DATE)
ORDER BY d.Fecha;

-- The demo of a car at a time (Programada "yyyy-MM-dd HH:mm" or "dd-MM-yyyy HH:mm"), or the data
-- for a new one when none is there: 0 car, 1 VIN, 2 date (yyyy-MM-dd HH:mm), 3 IdEjecutivo,
-- 4 executive, 5 IdProspecto, 6 prospect, 7 IdRuta, 8 plates, 9 km at start, 10 km at end,
-- 11 licence, 12 observations, flags 13 add, 14 add and fulfil, 15 edit, 16 fulfil, 17 cancel,
-- 18 delete, 19 IdAuto, 20 print.
-- @read DetalleDemo
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :Vin AND Fecha = @prog
        AND (:IdProspectoDemo IS NULL OR IdProspecto = CAST(:IdProspectoDemo AS INT)));
SELECT TRIM(CONCAT_WS(' ', pr.Nombre, i.Modelo)) AS Auto, i.NoSerie AS Motor,
       FORMATDATETIME(COALESCE(d.Fecha, @prog), 'yyyy-MM-dd HH:mm') AS Fecha,
       e.IdUsuario AS ClaveEjecutivo, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,
       d.IdProspecto AS ClaveProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Prospecto,
       d.IdRuta, d.Placas, d.KmInicio, d.KmFin, d.Licencia, d.Observaciones,
       CASE WHEN d.IdDemo IS NULL THEN '1' ELSE '0' END AS btnAgendar,
       CASE WHEN d.IdDemo IS NULL THEN '1' ELSE '0' END AS btnAgendarCumplir,
       CASE WHEN d.Status = 'En Espera' THEN '1' ELSE '0' END AS btnEditar,
       CASE WHEN d.Status = 'En Espera' THEN '1' ELSE '0' END AS btnCumplir,
       CASE WHEN d.Status = 'En Espera' THEN '1' ELSE '0' END AS btnCancelar,
       CASE WHEN d.IdDemo IS NOT NULL AND COALESCE(:HabilitarBorrarDemo, '0') = '1' THEN '1' ELSE '0' END AS btnEliminar,
       COALESCE(d.IdAuto, i.IdAuto) AS IdAuto,
       CASE WHEN d.IdDemo IS NOT NULL THEN '1' ELSE '0' END AS btnImprimir
FROM (VALUES (1)) v
LEFT JOIN Demos d ON d.IdDemo = @demo
LEFT JOIN Inventario i ON i.NoSerie = :Vin
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
LEFT JOIN Usuarios e ON e.IdUsuario = COALESCE(d.IdEjecutivo, :IdEjecutivoFilter, :IdUsuario)
LEFT JOIN Prospectos p ON p.IdProspecto = d.IdProspecto;

-- A demo scheduled in the demo agenda: the demo (En Espera) and its follow-up of type T03.
-- @write DemoAgregar
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
-- @refuse
SELECT 'Seleccione un prospecto' FROM (VALUES (1)) WHERE :IdProspecto IS NULL;
-- @refuse
SELECT 'El horario ya está reservado para este auto' FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog;
SET @seg = (SELECT IdSeguimiento FROM FINAL TABLE (INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad,
        IdTipoActividadDetalle, Programada, Comentario)
    VALUES (CAST(:IdProspecto AS INT), COALESCE(:IdEjecutivo, :IdUsuario), 'T03', 'AD07', @prog, COALESCE(:Observaciones, 'Demostración'))));
SET @demo = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO Demos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status,
        Observaciones, IdSeguimiento, IdRuta, Placas, KmInicio, KmFin, Licencia)
    SELECT CAST(:IdProspecto AS INT), COALESCE(:IdEjecutivo, :IdUsuario), i.IdAuto, :VIN, @prog, 'En Espera', :Observaciones, @seg,
           CAST(:IdRuta AS INT), :Placas, :KmInicio, :KmFin, :Licencia
    FROM (VALUES (1)) v LEFT JOIN Inventario i ON i.NoSerie = :VIN));
SET @resumen = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO ProspectosDemos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha,
        Status, Observaciones)
    SELECT IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones FROM Demos WHERE IdDemo = @demo));
UPDATE Demos SET IdDemoResumen = @resumen WHERE IdDemo = @demo;
-- @message
SELECT 'Demostración agregada correctamente';

-- A demo recorded as done at once; answers 0 the path of its sheet.
-- @write DemoAgregarCumplir
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
-- @refuse
SELECT 'Seleccione un prospecto' FROM (VALUES (1)) WHERE :IdProspecto IS NULL;
-- @refuse
SELECT 'El horario ya está reservado para este auto' FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog;
SET @seg = (SELECT IdSeguimiento FROM FINAL TABLE (INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad,
        IdTipoActividadDetalle, Programada, Comentario, Cumplida, FechaCumplida, Exitosa, Resultado)
    VALUES (CAST(:IdProspecto AS INT), COALESCE(:IdEjecutivo, :IdUsuario), 'T03', 'AD07', @prog, COALESCE(:Observaciones, 'Demostración'),
        TRUE, LOCALTIMESTAMP, TRUE, 'Demostración realizada')));
SET @demo = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO Demos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status,
        Observaciones, IdSeguimiento, IdRuta, Placas, KmInicio, KmFin, Licencia)
    SELECT CAST(:IdProspecto AS INT), COALESCE(:IdEjecutivo, :IdUsuario), i.IdAuto, :VIN, @prog, 'Realizado', :Observaciones, @seg,
           CAST(:IdRuta AS INT), :Placas, :KmInicio, :KmFin, :Licencia
    FROM (VALUES (1)) v LEFT JOIN Inventario i ON i.NoSerie = :VIN));
SET @resumen = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO ProspectosDemos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha,
        Status, Observaciones)
    SELECT IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones FROM Demos WHERE IdDemo = @demo));
UPDATE Demos SET IdDemoResumen = @resumen WHERE IdDemo = @demo;
MERGE INTO Documentos (Ruta, Titulo, Contenido, Creado) KEY (Ruta)
SELECT CONCAT('documentos/demo-', d.IdDemo, '.pdf'), CONCAT('Demostración ', d.IdDemo),
       CONCAT_WS(CHAR(10), CONCAT('Distribuidor: ', COALESCE(:Distribuidor, '')),
           CONCAT('Prospecto: ', TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno))),
           CONCAT('Auto: ', d.NoSerie), CONCAT('Fecha: ', FORMATDATETIME(d.Fecha, 'dd/MM/yyyy HH:mm')),
           CONCAT('Kilometraje: ', COALESCE(d.KmInicio, ''), ' - ', COALESCE(d.KmFin, '')), CONCAT('Estatus: ', d.Status)),
       LOCALTIMESTAMP
FROM Demos d JOIN Prospectos p ON p.IdProspecto = d.IdProspecto WHERE d.IdDemo = @demo;
SELECT CONCAT('documentos/demo-', @demo, '.pdf') AS Ruta;
-- @message
SELECT 'Demostración agregada correctamente';

-- @write DemoEdit
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog);
-- @refuse
SELECT 'La demostración no existe' FROM (VALUES (1)) WHERE @demo IS NULL;
UPDATE Demos SET Observaciones = :Observaciones, IdRuta = CAST(:IdRuta AS INT), Placas = :Placas,
       KmInicio = :KmInicio, KmFin = :KmFin, Licencia = :Licencia
WHERE IdDemo = @demo;
UPDATE ProspectosDemos SET (Status, Observaciones) = (SELECT Status, Observaciones FROM Demos WHERE IdDemo = @demo)
WHERE IdDemo = (SELECT IdDemoResumen FROM Demos WHERE IdDemo = @demo);

-- The demo took place: status Realizado and its follow-up fulfilled.
-- @write DemoCumplir
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog AND Status = 'En Espera');
-- @refuse
SELECT 'La demostración no está pendiente' FROM (VALUES (1)) WHERE @demo IS NULL;
UPDATE Seguimientos SET Cumplida = TRUE, FechaCumplida = LOCALTIMESTAMP, Exitosa = TRUE, Resultado = 'Demostración realizada'
WHERE IdSeguimiento = (SELECT IdSeguimiento FROM Demos WHERE IdDemo = @demo) AND NOT Cumplida;
UPDATE Demos SET Status = 'Realizado', KmInicio = COALESCE(:KmInicio, KmInicio), KmFin = COALESCE(:KmFin, KmFin)
WHERE IdDemo = @demo;
UPDATE ProspectosDemos SET (Status, Observaciones) = (SELECT Status, Observaciones FROM Demos WHERE IdDemo = @demo)
WHERE IdDemo = (SELECT IdDemoResumen FROM Demos WHERE IdDemo = @demo);

-- The prospect did not come: status No llegó and its follow-up closed as not successful.
-- @write DemoCancel
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog AND Status = 'En Espera');
-- @refuse
SELECT 'La demostración no está pendiente' FROM (VALUES (1)) WHERE @demo IS NULL;
UPDATE Seguimientos SET Cumplida = TRUE, FechaCumplida = LOCALTIMESTAMP, Exitosa = FALSE, Resultado = 'No llegó el prospecto'
WHERE IdSeguimiento = (SELECT IdSeguimiento FROM Demos WHERE IdDemo = @demo) AND NOT Cumplida;
UPDATE Demos SET Status = 'No llegó' WHERE IdDemo = @demo;
UPDATE ProspectosDemos SET (Status, Observaciones) = (SELECT Status, Observaciones FROM Demos WHERE IdDemo = @demo)
WHERE IdDemo = (SELECT IdDemoResumen FROM Demos WHERE IdDemo = @demo);

-- Deleted with its pending follow-up.
-- @write DemoDelete
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog
        AND (:IdProspecto IS NULL OR IdProspecto = CAST(:IdProspecto AS INT)));
-- @refuse
SELECT 'La demostración no existe' FROM (VALUES (1)) WHERE @demo IS NULL;
DELETE FROM ProspectosDemos WHERE IdDemo = (SELECT IdDemoResumen FROM Demos WHERE IdDemo = @demo);
DELETE FROM Seguimientos WHERE IdSeguimiento = (SELECT IdSeguimiento FROM Demos WHERE IdDemo = @demo) AND NOT Cumplida;
DELETE FROM Demos WHERE IdDemo = @demo;

-- The sheet of a demo as a document: 0 its path.
-- @write ImprimirFichaDemostracion
SET @prog = CAST(CASE WHEN SUBSTRING(:Programada, 3, 1) IN ('-', '/')
        THEN CONCAT(SUBSTRING(:Programada, 7, 4), '-', SUBSTRING(:Programada, 4, 2), '-', SUBSTRING(:Programada, 1, 2), ' ', SUBSTRING(:Programada, 12, 5), ':00')
        ELSE CONCAT(LEFT(:Programada, 16), ':00') END AS TIMESTAMP);
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE NoSerie = :VIN AND Fecha = @prog);
-- @refuse
SELECT 'No se encontró la demostración' FROM (VALUES (1)) WHERE @demo IS NULL;
MERGE INTO Documentos (Ruta, Titulo, Contenido, Creado) KEY (Ruta)
SELECT CONCAT('documentos/demo-', d.IdDemo, '.pdf'), CONCAT('Demostración ', d.IdDemo),
       CONCAT_WS(CHAR(10), CONCAT('Distribuidor: ', COALESCE(:Distribuidor, '')),
           CONCAT('Prospecto: ', TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno))),
           CONCAT('Auto: ', d.NoSerie), CONCAT('Fecha: ', FORMATDATETIME(d.Fecha, 'dd/MM/yyyy HH:mm')),
           CONCAT('Placas: ', COALESCE(d.Placas, '')), CONCAT('Licencia: ', COALESCE(d.Licencia, '')),
           CONCAT('Distancia recorrida: ', COALESCE(d.DistanciaRecorrida, 0), ' m'),
           CONCAT('Kilometraje: ', COALESCE(d.KmInicio, ''), ' - ', COALESCE(d.KmFin, '')), CONCAT('Estatus: ', d.Status)),
       LOCALTIMESTAMP
FROM Demos d JOIN Prospectos p ON p.IdProspecto = d.IdProspecto WHERE d.IdDemo = @demo;
SELECT CONCAT('documentos/demo-', @demo, '.pdf') AS Ruta;

-- ============================================================================== test drive
-- Start of a test drive: the prospect's pending demo of the car today gets its start; without one
-- a demo starts now.
-- @write IniciaDemo
-- @refuse
SELECT 'Seleccione un prospecto' FROM (VALUES (1)) WHERE :IdProspecto IS NULL;
SET @demo = (SELECT MIN(IdDemo) FROM Demos WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Status = 'En Espera'
        AND CAST(Fecha AS DATE) = CURRENT_DATE AND (:Vin IS NULL OR NoSerie = :Vin));
UPDATE Demos SET FechaInicio = LOCALTIMESTAMP WHERE IdDemo = @demo;
SET @nueva = @demo IS NULL;
SET @demo = COALESCE(@demo, (SELECT IdDemo FROM FINAL TABLE (INSERT INTO Demos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha,
        Status, FechaInicio)
    SELECT CAST(:IdProspecto AS INT), :service.IdUsuario, COALESCE(:IdAuto, i.IdAuto), :Vin, LOCALTIMESTAMP, 'En Espera', LOCALTIMESTAMP
    FROM (VALUES (1)) v LEFT JOIN Inventario i ON i.NoSerie = :Vin)));
SET @resumen = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO ProspectosDemos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha,
        Status, Observaciones)
    SELECT IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones FROM Demos WHERE IdDemo = @demo AND @nueva));
UPDATE Demos SET IdDemoResumen = @resumen WHERE IdDemo = @demo AND @nueva;

-- End of a test drive: the demo started (or scheduled) for the prospect is Realizado with the
-- distance in metres, time in seconds, route and licence; its follow-up is fulfilled; survey
-- answers (P<IdPregunta>) are kept. Answers 0 the demo's follow-up.
-- @write Demo
-- @refuse
SELECT 'Seleccione un prospecto' FROM (VALUES (1)) WHERE :IdProspecto IS NULL;
SET @demo = (SELECT MAX(IdDemo) FROM Demos WHERE IdProspecto = CAST(:IdProspecto AS INT) AND Status = 'En Espera'
        AND (:NoMotor IS NULL OR NoSerie = :NoMotor) AND CAST(Fecha AS DATE) <= CURRENT_DATE);
SET @demo = COALESCE(@demo, (SELECT IdDemo FROM FINAL TABLE (INSERT INTO Demos (IdProspecto, IdEjecutivo, IdAuto,
        NoSerie, Fecha, Status)
    SELECT CAST(:IdProspecto AS INT), COALESCE(:IdUsuario, :service.IdUsuario), COALESCE(:IdAuto, i.IdAuto), :NoMotor,
           COALESCE(CAST(REPLACE(:FechaInicio, '/', '-') AS TIMESTAMP), LOCALTIMESTAMP), 'En Espera'
    FROM (VALUES (1)) v LEFT JOIN Inventario i ON i.NoSerie = :NoMotor)));
UPDATE Demos SET Status = 'Realizado', DistanciaRecorrida = CAST(:DistanciaRecorrida AS INT),
       Tiempo = CAST(:Tiempo AS INT), FechaInicio = COALESCE(CAST(REPLACE(:FechaInicio, '/', '-') AS TIMESTAMP), FechaInicio, LOCALTIMESTAMP),
       IdRuta = COALESCE(CAST(:IdRuta AS INT), IdRuta), Polyline = :Polyline, Placas = COALESCE(:Placas, Placas),
       KmInicio = COALESCE(:KmInicio, KmInicio), KmFin = COALESCE(:KmFin, KmFin), Licencia = COALESCE(:Licencia, Licencia),
       Observaciones = COALESCE(:Observaciones, Observaciones), FotoLicencia = :FotoLicencia
WHERE IdDemo = @demo;
UPDATE Seguimientos SET Cumplida = TRUE, FechaCumplida = LOCALTIMESTAMP, Exitosa = TRUE, Resultado = 'Demostración realizada'
WHERE IdSeguimiento = (SELECT IdSeguimiento FROM Demos WHERE IdDemo = @demo) AND NOT Cumplida;
SET @resumen = (SELECT IdDemo FROM FINAL TABLE (INSERT INTO ProspectosDemos (IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha,
        Status, Observaciones)
    SELECT IdProspecto, IdEjecutivo, IdAuto, NoSerie, Fecha, Status, Observaciones FROM Demos WHERE IdDemo = @demo AND IdDemoResumen IS NULL));
UPDATE Demos SET IdDemoResumen = @resumen WHERE IdDemo = @demo AND IdDemoResumen IS NULL;
UPDATE ProspectosDemos SET (Status, Observaciones) = (SELECT Status, Observaciones FROM Demos WHERE IdDemo = @demo)
WHERE IdDemo = (SELECT IdDemoResumen FROM Demos WHERE IdDemo = @demo);
INSERT INTO RespuestasDemoAplicadas (IdDemo, IdPregunta, IdRespuesta)
SELECT @demo, q.IdPregunta, r.IdRespuesta
FROM PreguntasDemo q JOIN RespuestasDemo r ON r.IdPregunta = q.IdPregunta
WHERE q.IdEncuesta = :IdEncuesta
  AND r.IdRespuesta = CASE q.IdPregunta WHEN 'PD111' THEN :PPD111 WHEN 'PD112' THEN :PPD112 END;
SELECT IdSeguimiento FROM Demos WHERE IdDemo = @demo;
-- @message
SELECT 'Demostración registrada correctamente';

-- A GPS point of a test drive.
-- @write RegistrarRecorrido
INSERT INTO RecorridosDemo (IdProspecto, NoMotor, Inicio, Fecha, Latitud, Longitud)
VALUES (CAST(:IdProspecto AS INT), :NoMotor, :Inicio, :Fecha, :Latitud, :Longitud);

-- @write CumplirTarea
INSERT INTO TareasCumplidas (IdTarea, IdSeguimiento, Activo) VALUES (:IdTarea, :IdSeguimiento, COALESCE(:Activo, '1') = '1');

-- Audio guide of a car newer than the last synchronisation: 0 IdAuto, 1 audio in Base64. Without
-- one the table answers state 1 (the app reads the first row of a state-0 table).
-- @read AudioDemo
-- @refuse
SELECT 'Sin audio nuevo' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM AudiosDemo WHERE IdAuto = :IdAuto
                  AND (:FechaSincronizacion IS NULL OR Modificado > CAST(:FechaSincronizacion AS TIMESTAMP)));
SELECT IdAuto, Audio FROM AudiosDemo WHERE IdAuto = :IdAuto;

-- The survey of a test drive of the car, one table per question: 0 IdEncuesta, 1 name, 2 IdAuto,
-- 3 IdFiltro, 4 IdPregunta, 5 question, 6 type, 7 IdRespuesta, 8 answer.
-- @read Encuestas
-- @reply Pregunta1
SELECT e.IdEncuesta, e.Nombre, e.IdAuto, '' AS IdFiltro, q.IdPregunta, q.Pregunta, q.Tipo, r.IdRespuesta, r.Respuesta
FROM EncuestasDemo e JOIN PreguntasDemo q ON q.IdEncuesta = e.IdEncuesta AND q.Orden = 1
JOIN RespuestasDemo r ON r.IdPregunta = q.IdPregunta
WHERE e.Activa AND COALESCE(:Demo, '1') = '1' AND (e.IdAuto IS NULL OR e.IdAuto = :IdAuto)
ORDER BY r.IdRespuesta;
-- @reply Pregunta2
SELECT e.IdEncuesta, e.Nombre, e.IdAuto, '' AS IdFiltro, q.IdPregunta, q.Pregunta, q.Tipo, r.IdRespuesta, r.Respuesta
FROM EncuestasDemo e JOIN PreguntasDemo q ON q.IdEncuesta = e.IdEncuesta AND q.Orden = 2
JOIN RespuestasDemo r ON r.IdPregunta = q.IdPregunta
WHERE e.Activa AND COALESCE(:Demo, '1') = '1' AND (e.IdAuto IS NULL OR e.IdAuto = :IdAuto)
ORDER BY r.IdRespuesta;

-- ============================================================================== routes
-- One route: 0 IdRuta, 1 name, 2 encoded polyline.
-- @read Ruta
SELECT IdRuta, Nombre, Polyline FROM Rutas WHERE IdRuta = CAST(:IdRuta AS INT);

-- @write CrearRuta
-- @refuse
SELECT 'Ingrese un nombre para el recorrido' FROM (VALUES (1)) WHERE :Nombre IS NULL;
-- @refuse
SELECT 'Ya existe una ruta con ese nombre' FROM Rutas
WHERE Activo AND IdDistribuidor = :service.IdDistribuidor AND UPPER(Nombre) = UPPER(:Nombre);
INSERT INTO Rutas (IdDistribuidor, Nombre, Polyline, Interpolar)
VALUES (:service.IdDistribuidor, :Nombre, :Polyline, COALESCE(:Interpolar, '0') = '1');
-- @message
SELECT 'Ruta registrada correctamente';

-- @write EditarRuta
-- @refuse
SELECT 'Ingrese un nombre para el recorrido' FROM (VALUES (1)) WHERE :Nombre IS NULL;
-- @refuse
SELECT 'La ruta no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Rutas WHERE IdRuta = CAST(:IdRuta AS INT) AND IdDistribuidor = :service.IdDistribuidor);
-- @refuse
SELECT 'Ya existe una ruta con ese nombre' FROM Rutas
WHERE Activo AND IdDistribuidor = :service.IdDistribuidor AND UPPER(Nombre) = UPPER(:Nombre) AND IdRuta <> CAST(:IdRuta AS INT);
UPDATE Rutas SET Nombre = :Nombre, Polyline = :Polyline, Interpolar = COALESCE(:Interpolar, '0') = '1'
WHERE IdRuta = CAST(:IdRuta AS INT);
-- @message
SELECT 'Ruta actualizada correctamente';

-- ============================================================================== visits of the day
-- Today's floor appointments (type T02) with their visit state; a manager or hostess (profiles
-- 1 and 2) sees the distributor's, an adviser his own: 0 IdProspecto, 1 IdSeguimiento, 2 Dia,
-- 3 IdTipoActividad (10 characters), 4 Programada (yyyy-MM-dd HH:mm:ss), 5 prospect, 6 activity,
-- 7 activity detail, 8 comment, 9 IdEjecutivo, 10 executive, 11 btnDuplicados, 12 btnReprogramar,
-- 13 btnCumplir, 14 btnDigitalizar, 15 status, 16 visit finished, 17 presentation finished,
-- 18 IdEjecutivoPresentacion, 19 car of interest, 20 btnNoLlego, 21 busy, 22 btnSiLlego.
-- @read VisitasDelDia
SELECT s.IdProspecto, s.IdSeguimiento, DAY_OF_MONTH(s.Programada) AS Dia,
       CONCAT('TA000', LPAD(SUBSTRING(s.IdTipoActividad, 2), 5, '0')) AS IdTipoActividad, s.Programada,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS NombreProspecto,
       a.Nombre AS NombreTipoActividad, ad.Nombre AS NombreTipoActividadDetalle, s.Comentario AS Observaciones,
       s.IdEjecutivo, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,
       '0' AS btnDuplicados, CASE WHEN s.Cumplida THEN '0' ELSE '1' END AS btnReprogramar,
       CASE WHEN s.Cumplida THEN '0' ELSE '1' END AS btnCumplir, '0' AS btnDigitalizar,
       COALESCE(vi.Status, '0') AS Status,
       CASE WHEN vi.VisitaFinalizada THEN '1' ELSE '0' END AS VisitaFinalizada,
       CASE WHEN vi.PresentacionFinalizada THEN '1' ELSE '0' END AS PresentacionFinalizada,
       vi.IdEjecutivoPresentacion, TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoDeInteres,
       CASE WHEN COALESCE(vi.Status, '0') IN ('0', 'C', 'T') THEN '1' ELSE '0' END AS btnNoLlego,
       CASE WHEN vi.Ocupado THEN '1' ELSE '0' END AS Ocupado,
       CASE WHEN COALESCE(vi.Status, '0') IN ('0', 'C', 'T') THEN '1' ELSE '0' END AS btnSiLlego
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario
LEFT JOIN Visitas vi ON vi.IdSeguimiento = s.IdSeguimiento
LEFT JOIN Usuarios e ON e.IdUsuario = s.IdEjecutivo
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN TiposActividadDetalle ad ON ad.IdTipoActividadDetalle = s.IdTipoActividadDetalle
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE s.IdTipoActividad = 'T02' AND CAST(s.Programada AS DATE) = CURRENT_DATE
  AND p.IdDistribuidor = u.IdDistribuidor AND (:IdPerfil IN ('1', '2') OR s.IdEjecutivo = :IdUsuario)
ORDER BY s.Programada;

-- One visit (from a push): 0 IdProspecto … 10 executive as above, 11 status, 12 visit finished,
-- 13 presentation finished, 14 IdEjecutivoPresentacion, 15 car of interest.
-- @read VisitaDelDia
SELECT s.IdProspecto, s.IdSeguimiento, DAY_OF_MONTH(s.Programada) AS Dia,
       CONCAT('TA000', LPAD(SUBSTRING(s.IdTipoActividad, 2), 5, '0')) AS IdTipoActividad, s.Programada,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS NombreProspecto,
       a.Nombre AS NombreTipoActividad, ad.Nombre AS NombreTipoActividadDetalle, s.Comentario AS Observaciones,
       s.IdEjecutivo, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS Ejecutivo,
       COALESCE(vi.Status, '0') AS Status,
       CASE WHEN vi.VisitaFinalizada THEN '1' ELSE '0' END AS VisitaFinalizada,
       CASE WHEN vi.PresentacionFinalizada THEN '1' ELSE '0' END AS PresentacionFinalizada,
       vi.IdEjecutivoPresentacion, TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoDeInteres
FROM Seguimientos s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN Visitas vi ON vi.IdSeguimiento = s.IdSeguimiento
LEFT JOIN Usuarios e ON e.IdUsuario = s.IdEjecutivo
LEFT JOIN TiposActividad a ON a.IdTipoActividad = s.IdTipoActividad
LEFT JOIN TiposActividadDetalle ad ON ad.IdTipoActividadDetalle = s.IdTipoActividadDetalle
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE s.IdSeguimiento = CAST(:IdSeguimiento AS INT);

-- Executives a visit can be reassigned to: the distributor's sales executives but the one who has
-- it: 0 IdEjecutivo, 1 name, 2 first surname, 3 second surname.
-- @read EjecutivosAsignacionVisita
SELECT e.IdUsuario AS IdEjecutivo, e.Nombre, e.Paterno, e.Materno
FROM Usuarios u JOIN Usuarios e ON e.IdDistribuidor = u.IdDistribuidor
JOIN Perfiles pf ON pf.IdPerfil = e.IdPerfil
WHERE u.IdUsuario = :IdUsuario AND pf.Area = 'Ventas' AND e.Activo AND e.IdPerfil IN ('1', '3')
ORDER BY e.Nombre, e.Paterno;

-- Arrival ("S") or absence ("N") of the prospect.
-- @write NotificarVisita
-- @refuse
SELECT 'La visita no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Seguimientos WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT));
MERGE INTO Visitas (IdSeguimiento, Status) KEY (IdSeguimiento) VALUES (CAST(:IdSeguimiento AS INT), :Status);

-- @write NotificarVisitaOcupado
MERGE INTO Visitas (IdSeguimiento, Ocupado) KEY (IdSeguimiento) VALUES (CAST(:IdSeguimiento AS INT), TRUE);

-- The executive starts attending the prospect, who must have arrived.
-- @write IniciarVisita
-- @refuse
SELECT 'El prospecto no ha llegado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Visitas WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Status IN ('S', 'V', 'P'));
UPDATE Visitas SET Status = CASE WHEN Status = 'S' THEN 'V' ELSE Status END, InicioVisita = COALESCE(InicioVisita, LOCALTIMESTAMP)
WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);

-- @write TerminarVisita
-- @refuse
SELECT 'La visita no ha iniciado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Visitas WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND InicioVisita IS NOT NULL);
UPDATE Visitas SET VisitaFinalizada = TRUE WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);

-- The presenting manager starts the presentation of a visit whose prospect has arrived.
-- @write IniciarPresentacion
-- @refuse
SELECT 'El prospecto no ha llegado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Visitas WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND Status IN ('S', 'V', 'P'));
UPDATE Visitas SET Status = 'P', InicioPresentacion = COALESCE(InicioPresentacion, LOCALTIMESTAMP)
WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);

-- @write TerminarPresentacion
-- @refuse
SELECT 'La presentación no ha iniciado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Visitas WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT) AND InicioPresentacion IS NOT NULL);
UPDATE Visitas SET PresentacionFinalizada = TRUE WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);

-- The visit goes to another executive; a definitive reassignment also gives him the prospect.
-- @write ReasignarVisita
-- @refuse
SELECT 'Seleccione un ejecutivo' FROM (VALUES (1)) WHERE :IdEjecutivo IS NULL;
UPDATE Seguimientos SET IdEjecutivo = :IdEjecutivo WHERE IdSeguimiento = CAST(:IdSeguimiento AS INT);
UPDATE Prospectos SET IdEjecutivo = :IdEjecutivo, Modificado = LOCALTIMESTAMP
WHERE :Definitiva = '1' AND IdProspecto = CAST(:IdProspecto AS INT);
MERGE INTO Visitas (IdSeguimiento, Ocupado) KEY (IdSeguimiento) VALUES (CAST(:IdSeguimiento AS INT), FALSE);

-- ============================================================================== service appointments
-- Ramps of the distributor: 0 IdRampa, 1 name.
-- @read RampasServicio
SELECT r.IdRampa, r.Nombre FROM RampasServicio r JOIN Usuarios u ON u.IdDistribuidor = r.IdDistribuidor
WHERE u.IdUsuario = :IdUsuario AND r.Activo ORDER BY r.Orden;

-- Days of the month with appointments: 0 day of the month.
-- @read DiasAgendaCitas
SELECT DISTINCT DAY_OF_MONTH(c.Programada) AS Dia
FROM CitasServicio c JOIN Usuarios u ON u.IdDistribuidor = c.IdDistribuidor
WHERE u.IdUsuario = :IdUsuario AND c.Status <> '6'
  AND YEAR(c.Programada) = CAST(:YearParameter AS INT) AND MONTH(c.Programada) = CAST(:MonthParameter AS INT)
ORDER BY Dia;

-- Appointments of the day: 0 IdCita, 1 IdRampa, 2 IdProspecto, 3 Dia, 4 Programada
-- (yyyy-MM-dd HH:mm:ss), 5 prospect, 6 observations, 7 mileage, 8 IdProducto, 9 status,
-- 10 own (made by the user), 11 IdEjecutivoServicio, 12 IdAuto, 13 car, 14 IdTipoDeServicioDetalle.
-- @read DetalleAgendaCitas
SELECT c.IdCita, c.IdRampa, c.IdProspecto, DAY_OF_MONTH(c.Programada) AS Dia, c.Programada,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto, c.Observaciones, c.Kilometraje, c.IdProducto,
       c.Status, CASE WHEN c.IdUsuario = :IdUsuario THEN '1' ELSE '0' END AS Propia, c.IdUsuario AS IdEjecutivoServicio,
       c.IdAuto, TRIM(CONCAT_WS(' ', a.Nombre, c.Modelo)) AS Auto, c.IdTipoServicioDetalle
FROM CitasServicio c
JOIN Usuarios u ON u.IdDistribuidor = c.IdDistribuidor
JOIN Prospectos p ON p.IdProspecto = c.IdProspecto
LEFT JOIN Autos a ON a.IdAuto = c.IdAuto
WHERE u.IdUsuario = :IdUsuario AND c.Status <> '6'
  AND CAST(c.Programada AS DATE) = CAST(CONCAT(:YearParameter, '-', LPAD(:MonthParameter, 2, '0'), '-', LPAD(:DayParameter, 2, '0')) AS DATE)
ORDER BY c.Programada, c.IdRampa;

-- One appointment: 0 IdProspecto, 1 prospect, 2 Programada (yyyy-MM-dd HH:mm:ss), 3 mileage,
-- 4 observations, 5 status, 6 e-mail, 7 phone, 8 IdRampa, 9 ramp, 10 IdTipoServicio, 11 service,
-- 12 IdTipoServicioDetalle, 13 service detail, 14 IdMarca, 15 brand, 16 IdAuto, 17 car, 18 model
-- year, 19 version, 20 IdProducto.
-- @read CitaServicio
SELECT c.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Prospecto, c.Programada,
       c.Kilometraje, c.Observaciones, c.Status, co.eMail, t.Telefono, c.IdRampa, r.Nombre AS Rampa,
       ts.IdTipoServicio, ts.Nombre AS TipoServicio, c.IdTipoServicioDetalle, td.Nombre AS TipoServicioDetalle,
       a.IdMarca, m.Nombre AS Marca, c.IdAuto, a.Nombre AS Auto, c.Modelo, pr.Nombre AS Version, c.IdProducto
FROM CitasServicio c
JOIN Prospectos p ON p.IdProspecto = c.IdProspecto
JOIN RampasServicio r ON r.IdRampa = c.IdRampa
LEFT JOIN TiposServicioDetalle td ON td.IdTipoServicioDetalle = c.IdTipoServicioDetalle
LEFT JOIN TiposServicio ts ON ts.IdTipoServicio = td.IdTipoServicio
LEFT JOIN Autos a ON a.IdAuto = c.IdAuto
LEFT JOIN Marcas m ON m.IdMarca = a.IdMarca
LEFT JOIN Productos pr ON pr.IdProducto = c.IdProducto
LEFT JOIN CorreosOrdenados co ON co.IdProspecto = p.IdProspecto AND co.Orden = 1
LEFT JOIN TelefonosOrdenados t ON t.IdProspecto = p.IdProspecto AND t.Orden = 1
WHERE c.IdCita = CAST(:IdCita AS INT);

-- New appointment (Editar 0) or changes to one (Editar 1); a slot of a ramp holds one appointment.
-- @write CitaServicio
SET @prog = CAST(LEFT(:Programada, 19) AS TIMESTAMP);
-- @refuse
SELECT 'Seleccione un prospecto' FROM (VALUES (1)) WHERE :IdProspecto IS NULL;
-- @refuse
SELECT 'No fue posible registrar la cita de servicio en este horario' FROM CitasServicio
WHERE IdRampa = :IdRampa AND Programada = @prog AND Status <> '6'
  AND (:Editar <> '1' OR IdCita <> CAST(:IdCita AS INT));
INSERT INTO CitasServicio (IdDistribuidor, IdRampa, IdProspecto, Programada, IdAuto, Modelo, IdProducto, Kilometraje,
        Observaciones, IdTipoServicioDetalle, IdUsuario, Origen)
SELECT u.IdDistribuidor, :IdRampa, CAST(:IdProspecto AS INT), @prog, :IdAuto, :Modelo, :IdProducto, :Kilometraje,
       :Observaciones, :IdTipoDeServicioDetalle, :IdUsuario, :Origen
FROM Usuarios u WHERE u.IdUsuario = :IdUsuario AND COALESCE(:Editar, '0') <> '1';
UPDATE CitasServicio SET IdRampa = :IdRampa, IdProspecto = CAST(:IdProspecto AS INT), Programada = @prog, IdAuto = :IdAuto,
       Modelo = :Modelo, IdProducto = :IdProducto, Kilometraje = :Kilometraje, Observaciones = :Observaciones,
       IdTipoServicioDetalle = :IdTipoDeServicioDetalle
WHERE :Editar = '1' AND IdCita = CAST(:IdCita AS INT);
-- @message
SELECT 'Cita de servicio guardada correctamente';

-- @write ConfirmarCitaServicio
-- @refuse
SELECT 'La cita no puede confirmarse' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM CitasServicio WHERE IdCita = CAST(:IdCita AS INT) AND Status IN ('0', '7'));
UPDATE CitasServicio SET Status = '7' WHERE IdCita = CAST(:IdCita AS INT);

-- @write CancelarCitaServicio
-- @refuse
SELECT 'La cita no puede cancelarse' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM CitasServicio WHERE IdCita = CAST(:IdCita AS INT) AND Status IN ('0', '7'));
UPDATE CitasServicio SET Status = '6' WHERE IdCita = CAST(:IdCita AS INT);

-- The prospect arrived (Status 1) or did not (Status 2).
-- @write NotificarCita
-- @refuse
SELECT 'La cita no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM CitasServicio WHERE IdCita = CAST(:IdCita AS INT));
UPDATE CitasServicio SET Status = :Status WHERE IdCita = CAST(:IdCita AS INT) AND :Status IN ('1', '2');

-- The appointment moved to another slot or ramp of the service agenda.
-- @write ReprogramarCitaServicio
SET @prog = CAST(LEFT(:Programada, 19) AS TIMESTAMP);
-- @refuse
SELECT 'No fue posible reprogramar la cita de servicio en este horario' FROM CitasServicio
WHERE IdRampa = :IdRampa AND Programada = @prog AND Status <> '6' AND IdCita <> CAST(:IdCita AS INT);
UPDATE CitasServicio SET Programada = @prog, IdRampa = :IdRampa, Status = CASE WHEN Status = '7' THEN '0' ELSE Status END
WHERE IdCita = CAST(:IdCita AS INT);

-- Service types: 0 IdTipoServicio, 1 name. Their details: 0 IdTipoServicioDetalle, 1 name.
-- @read TipoServicio
SELECT IdTipoServicio, Nombre FROM TiposServicio ORDER BY Nombre;

-- @read TipoServicioDetalle
SELECT IdTipoServicioDetalle, Nombre FROM TiposServicioDetalle WHERE IdTipoServicio = :IdTipoServicio ORDER BY Nombre;

-- Today's appointments of the distributor (Citas): 0 IdCita, 1 IdRampa, 2 ramp, 3 IdProspecto,
-- 4 prospect, 5 Programada (yyyy-MM-dd HH:mm:ss), 6 car, 7 service, 8 service detail,
-- 9 observations, 10 status, 11 btnLlego, 12 btnNoLlego.
-- @read CitasDelDia
SELECT c.IdCita, c.IdRampa, r.Nombre AS Rampa, c.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       c.Programada, TRIM(CONCAT_WS(' ', a.Nombre, c.Modelo)) AS Auto, ts.Nombre AS Servicio, td.Nombre AS ServicioDetalle,
       c.Observaciones, c.Status,
       CASE WHEN c.Status IN ('0', '7') THEN '1' ELSE '0' END AS btnLlego,
       CASE WHEN c.Status IN ('0', '7') THEN '1' ELSE '0' END AS btnNoLlego
FROM CitasServicio c
JOIN Usuarios u ON u.IdDistribuidor = c.IdDistribuidor
JOIN Prospectos p ON p.IdProspecto = c.IdProspecto
JOIN RampasServicio r ON r.IdRampa = c.IdRampa
LEFT JOIN Autos a ON a.IdAuto = c.IdAuto
LEFT JOIN TiposServicioDetalle td ON td.IdTipoServicioDetalle = c.IdTipoServicioDetalle
LEFT JOIN TiposServicio ts ON ts.IdTipoServicio = td.IdTipoServicio
WHERE u.IdUsuario = :IdUsuario AND c.Status <> '6' AND CAST(c.Programada AS DATE) = CURRENT_DATE
ORDER BY c.Programada;

-- A service customer added from the appointment: with ValidarProspectosDuplicados "1" a prospect
-- with the same full name or a phone in common is answered 0 "1" (warn) and the message; else the
-- prospect is registered: 0 "2", 1 message, 2 IdProspecto, 3 name.
-- @write BuscaDuplicado
SET @duplicado = (SELECT MIN(p.IdProspecto) FROM Prospectos p
    WHERE p.Activo AND p.IdDistribuidor = :IdDistribuidor AND (
           EXISTS (SELECT 1 FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto AND t.Telefono IN (:Telefono0, :Telefono1, :Telefono2))
        OR UPPER(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) = UPPER(CONCAT_WS(' ', :Nombre, :Paterno, :Materno))));
SELECT '1' AS Status, CONCAT('Ya existe el prospecto ', p.IdProspecto, ' ', TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)),
       '. ¿Desea registrarlo de todos modos?') AS Mensaje, '' AS IdProspecto, '' AS Nombre
FROM Prospectos p WHERE p.IdProspecto = @duplicado AND COALESCE(:ValidarProspectosDuplicados, '1') = '1';
SET @id = (SELECT IdProspecto FROM FINAL TABLE (INSERT INTO Prospectos (IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre, Paterno,
        Materno, IdFuente, IdStatus)
    SELECT :IdDistribuidor, :IdUsuario, :Nombre, :SegundoNombre, :Paterno, :Materno,
           (SELECT Valor FROM Configuracion WHERE Proceso = 'Prospectos' AND Variable = 'IdFuente'),
           (SELECT Valor FROM Configuracion WHERE Proceso = 'Status' AND Variable = 'Inicial')
    FROM (VALUES (1)) WHERE @duplicado IS NULL OR COALESCE(:ValidarProspectosDuplicados, '1') <> '1'));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Extension, Principal)
SELECT @id, CASE v.t WHEN '1' THEN 'Casa' WHEN '2' THEN 'Oficina' ELSE 'Celular' END, v.n, v.e, v.i = 0
FROM (VALUES (0, :Telefono0, :TelefonoType0, :TelefonoExtension0), (1, :Telefono1, :TelefonoType1, :TelefonoExtension1),
             (2, :Telefono2, :TelefonoType2, :TelefonoExtension2)) v(i, n, t, e)
WHERE @id IS NOT NULL AND v.n IS NOT NULL;
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal)
SELECT @id, v.m, v.i = 0 FROM (VALUES (0, :eMail0), (1, :eMail1)) v(i, m) WHERE @id IS NOT NULL AND v.m IS NOT NULL;
SELECT '2' AS Status, 'Prospecto registrado correctamente' AS Mensaje, p.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Nombre
FROM Prospectos p WHERE p.IdProspecto = @id;

-- The same registration without the duplicate check.
-- @write InsertaProspecto
SET @id = (SELECT IdProspecto FROM FINAL TABLE (INSERT INTO Prospectos (IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre, Paterno,
        Materno, IdFuente, IdStatus)
    VALUES (:IdDistribuidor, :IdUsuario, :Nombre, :SegundoNombre, :Paterno, :Materno,
           (SELECT Valor FROM Configuracion WHERE Proceso = 'Prospectos' AND Variable = 'IdFuente'),
           (SELECT Valor FROM Configuracion WHERE Proceso = 'Status' AND Variable = 'Inicial'))));
INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Extension, Principal)
SELECT @id, CASE v.t WHEN '1' THEN 'Casa' WHEN '2' THEN 'Oficina' ELSE 'Celular' END, v.n, v.e, v.i = 0
FROM (VALUES (0, :Telefono0, :TelefonoType0, :TelefonoExtension0), (1, :Telefono1, :TelefonoType1, :TelefonoExtension1),
             (2, :Telefono2, :TelefonoType2, :TelefonoExtension2)) v(i, n, t, e)
WHERE v.n IS NOT NULL;
INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal)
SELECT @id, v.m, v.i = 0 FROM (VALUES (0, :eMail0), (1, :eMail1)) v(i, m) WHERE v.m IS NOT NULL;
SELECT '2' AS Status, 'Prospecto registrado correctamente' AS Mensaje, p.IdProspecto,
       TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Nombre
FROM Prospectos p WHERE p.IdProspecto = @id;

-- ============================================================================== prospect auction
-- Auctions on offer that the adviser has not rejected (a manager sees them all): 0 IdProspecto,
-- 1 prospect, 2 car of interest, 3 start, 4 observations, 5 end.
-- @read SubastasActivas
SELECT s.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoInteres, s.FechaInicio, s.Observaciones, s.FechaFin
FROM Subastas s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario AND u.IdDistribuidor = s.IdDistribuidor
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE s.IdEjecutivoAsignado IS NULL AND s.FechaInicio <= LOCALTIMESTAMP AND s.FechaFin > LOCALTIMESTAMP
  AND (:IdPerfil = '1' OR NOT EXISTS (SELECT 1 FROM SubastasRechazos r WHERE r.IdSubasta = s.IdSubasta AND r.IdUsuario = :IdUsuario))
ORDER BY s.FechaInicio;

-- Auctions that ended untaken: 0 IdProspecto, 1 prospect, 2 car of interest, 3 start, 4 end,
-- 5 observations.
-- @read SubastasVencidas
SELECT s.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoInteres, s.FechaInicio, s.FechaFin, s.Observaciones
FROM Subastas s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario AND u.IdDistribuidor = s.IdDistribuidor
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE s.IdEjecutivoAsignado IS NULL AND s.FechaFin <= LOCALTIMESTAMP
ORDER BY s.FechaFin DESC;

-- Auctions taken (an adviser sees his own): 0 IdProspecto, 1 prospect, 2 car of interest, 3 start,
-- 4 taken at, 5 IdEjecutivoAsignado, 6 executive, 7 assigned by hand (1/0), 8 assigned by,
-- 9 observations, 10 confirmed at, 11 confirmed (1/0), 12 expires (follow-up due), 13-16 days,
-- hours, minutes and seconds since taken, 17 IdSeguimiento, 18-27 phone and label pairs,
-- 28 e-mail, 29 office e-mail.
-- @read SubastasAsignadas
SELECT s.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoInteres, s.FechaInicio, s.FechaAsignacion,
       s.IdEjecutivoAsignado, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno, e.Materno)) AS EjecutivoAsignado,
       CASE WHEN s.AsignadoManualmente THEN '1' ELSE '0' END AS AsignadoManualmente, s.AsignadoPor, s.Observaciones,
       s.FechaConfirmacion, CASE WHEN s.FechaConfirmacion IS NULL THEN '0' ELSE '1' END AS Confirmado,
       FORMATDATETIME(DATEADD(HOUR, 24, s.FechaAsignacion), 'dd-MM-yyyy HH:mm') AS FechaCaducidad,
       CAST(DATEDIFF(SECOND, s.FechaAsignacion, LOCALTIMESTAMP) / 86400 AS INT) AS Dias,
       CAST(MOD(DATEDIFF(SECOND, s.FechaAsignacion, LOCALTIMESTAMP), 86400) / 3600 AS INT) AS Horas,
       CAST(MOD(DATEDIFF(SECOND, s.FechaAsignacion, LOCALTIMESTAMP), 3600) / 60 AS INT) AS Minutos,
       CAST(MOD(DATEDIFF(SECOND, s.FechaAsignacion, LOCALTIMESTAMP), 60) AS INT) AS Segundos,
       (SELECT MIN(sg.IdSeguimiento) FROM Seguimientos sg WHERE sg.IdProspecto = p.IdProspecto AND NOT sg.Cumplida) AS IdSeguimiento,
       t0.Telefono AS Telefono0, t0.Tipo AS Etiqueta0, t1.Telefono AS Telefono1, t1.Tipo AS Etiqueta1,
       t2.Telefono AS Telefono2, t2.Tipo AS Etiqueta2, t3.Telefono AS Telefono3, t3.Tipo AS Etiqueta3,
       t4.Telefono AS Telefono4, t4.Tipo AS Etiqueta4, c1.eMail, c2.eMail AS eMailOficina
FROM Subastas s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario AND u.IdDistribuidor = s.IdDistribuidor
LEFT JOIN Usuarios e ON e.IdUsuario = s.IdEjecutivoAsignado
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
LEFT JOIN TelefonosOrdenados t0 ON t0.IdProspecto = p.IdProspecto AND t0.Orden = 1
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 2
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 3
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 4
LEFT JOIN TelefonosOrdenados t4 ON t4.IdProspecto = p.IdProspecto AND t4.Orden = 5
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
LEFT JOIN CorreosOrdenados c2 ON c2.IdProspecto = p.IdProspecto AND c2.Orden = 2
WHERE s.IdEjecutivoAsignado IS NOT NULL AND (:IdPerfil = '1' OR s.IdEjecutivoAsignado = :IdUsuario)
ORDER BY s.FechaAsignacion DESC;

-- An auction prospect from a push, while on offer: 0 prospect, 1 car of interest, 2 start,
-- 3 observations.
-- @read SubastasServiceProspecto
SELECT TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       TRIM(CONCAT_WS(' ', au.Nombre, pr.Nombre, i.Modelo)) AS AutoInteres, s.FechaInicio, s.Observaciones
FROM Subastas s
JOIN Prospectos p ON p.IdProspecto = s.IdProspecto
LEFT JOIN ProspectosProductosInteres i ON i.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres WHERE IdProspecto = p.IdProspecto)
LEFT JOIN Autos au ON au.IdAuto = i.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = i.IdProducto
WHERE s.IdProspecto = CAST(:IdProspecto AS INT) AND s.IdEjecutivoAsignado IS NULL
  AND s.FechaInicio <= LOCALTIMESTAMP AND s.FechaFin > LOCALTIMESTAMP;

-- The adviser takes an auction prospect: it becomes his, with a first call due within a day.
-- Answers 0 IdProspecto, 1 expires, 2 IdSeguimiento, 3-12 phone and label pairs, 13 e-mail,
-- 14 office e-mail.
-- @write AsignarSubasta
-- @refuse
SELECT 'El prospecto ya no está disponible' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Subastas WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdEjecutivoAsignado IS NULL
                  AND FechaInicio <= LOCALTIMESTAMP AND FechaFin > LOCALTIMESTAMP);
UPDATE Subastas SET IdEjecutivoAsignado = :IdUsuario, FechaAsignacion = LOCALTIMESTAMP, FechaConfirmacion = LOCALTIMESTAMP
WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdEjecutivoAsignado IS NULL;
UPDATE Prospectos SET IdEjecutivo = :IdUsuario, Modificado = LOCALTIMESTAMP WHERE IdProspecto = CAST(:IdProspecto AS INT);
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, IdTipoActividadDetalle, Programada, Comentario)
VALUES (CAST(:IdProspecto AS INT), :IdUsuario, 'T01', 'AD05', DATEADD(HOUR, 1, LOCALTIMESTAMP), 'Primer contacto del prospecto de subasta');
SELECT p.IdProspecto, FORMATDATETIME(DATEADD(HOUR, 24, LOCALTIMESTAMP), 'dd-MM-yyyy HH:mm') AS FechaCaducidad,
       (SELECT MAX(sg.IdSeguimiento) FROM Seguimientos sg WHERE sg.IdProspecto = p.IdProspecto AND NOT sg.Cumplida) AS IdSeguimiento,
       t0.Telefono AS Telefono0, t0.Tipo AS Etiqueta0, t1.Telefono AS Telefono1, t1.Tipo AS Etiqueta1,
       t2.Telefono AS Telefono2, t2.Tipo AS Etiqueta2, t3.Telefono AS Telefono3, t3.Tipo AS Etiqueta3,
       t4.Telefono AS Telefono4, t4.Tipo AS Etiqueta4, c1.eMail, c2.eMail AS eMailOficina
FROM Prospectos p
LEFT JOIN TelefonosOrdenados t0 ON t0.IdProspecto = p.IdProspecto AND t0.Orden = 1
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 2
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 3
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 4
LEFT JOIN TelefonosOrdenados t4 ON t4.IdProspecto = p.IdProspecto AND t4.Orden = 5
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
LEFT JOIN CorreosOrdenados c2 ON c2.IdProspecto = p.IdProspecto AND c2.Orden = 2
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);

-- The adviser passes on an auction prospect: it leaves his list of offers.
-- @write RechazarSubasta
MERGE INTO SubastasRechazos (IdSubasta, IdUsuario) KEY (IdSubasta, IdUsuario)
SELECT IdSubasta, :IdUsuario FROM Subastas WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdEjecutivoAsignado IS NULL;

-- A manager assigns an expired auction prospect to the user of the request.
-- @write AsignarVencidoSubasta
-- @refuse
SELECT 'El prospecto ya fue asignado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Subastas WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdEjecutivoAsignado IS NULL);
UPDATE Subastas SET IdEjecutivoAsignado = :IdUsuario, FechaAsignacion = LOCALTIMESTAMP, AsignadoManualmente = TRUE,
       AsignadoPor = :service.IdUsuario
WHERE IdProspecto = CAST(:IdProspecto AS INT) AND IdEjecutivoAsignado IS NULL;
UPDATE Prospectos SET IdEjecutivo = :IdUsuario, Modificado = LOCALTIMESTAMP WHERE IdProspecto = CAST(:IdProspecto AS INT);
