-- Stand-in for the dealer backend: core seed data. Dates are relative to CURRENT_DATE so the
-- data stays current. Users (e-mail / password):
--   laura.mendez@autosdelvalle.example / Gerente2024  profile 1 Gerente de Ventas, password valid
--   jorge.ramirez@autosdelvalle.example / Asesor2024  profile 3 Asesor de Ventas, password expired
--   pedro.salas@autosdelvalle.example / Asesor2024    profile 3, valid, no hours of access

INSERT INTO ParametrosServidor VALUES
    ('VigenciaPasswordDias', '90'),
    ('LongitudMinimaPassword', '8');

INSERT INTO Interfaces VALUES ('MX00000001', 'CALDEDEX Mobile');

-- The app sends IdAplicacion 00000002, Plataforma Android, Version 130.
INSERT INTO VersionesApp VALUES ('00000002', 'Android', 120, 130);

INSERT INTO Paises VALUES ('MX', 'México', 'America/Mexico_City', 10);

INSERT INTO Marcas (IdMarca, Nombre, IdPais, Logo, LogoBase64) VALUES
    ('A01', 'Arcadia', 'MX', 'arcadia.png', 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOQ9+shCTGMahjVMHw1AAD0VPkBhp9RHwAAAABJRU5ErkJggg=='),
    ('A02', 'Boreal', 'MX', 'boreal.png', 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPYIKNHEmIY1TCqYfhqAABrgfoBwh30OQAAAABJRU5ErkJggg==');

INSERT INTO Distribuidores (IdDistribuidor, Nombre, RazonComercial, IdMarca, IdPais, IdConcesionario,
        Concesionario, IdBaseDeDatos, BaseDeDatos, Servidor, TipoAsignacionLead, HabilitarMultimarca,
        HabilitarSeminuevos, HabilitarValuacion, HabilitarDuplicados, HabilitarCorreo, HabilitarCotizacion,
        HabilitarServicio, HabilitarDigitalizar, PuertoChat, eMailRemitente, eMailHost, Ubicacion) VALUES
    ('D00001', 'Autos del Valle', 'Autos del Valle S.A. de C.V.', 'A01', 'MX', 'C00001', 'Grupo del Valle',
        'B00001', 'caldedex_valle', 'pool01', 1, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, '8443',
        'ventas@autosdelvalle.example', 'smtp.autosdelvalle.example', 'Guadalajara'),
    ('D00002', 'Autos del Valle Norte', 'Autos del Valle Norte S.A. de C.V.', 'A01', 'MX', 'C00001',
        'Grupo del Valle', 'B00001', 'caldedex_valle', 'pool01', 0, FALSE, FALSE, FALSE, TRUE, FALSE, FALSE,
        FALSE, FALSE, '0', 'norte@autosdelvalle.example', 'smtp.autosdelvalle.example', 'Zapopan');

INSERT INTO Perfiles VALUES
    ('1', 'Gerente de Ventas', 'Ventas', TRUE),
    ('2', 'Hostess', 'Ventas', TRUE),
    ('3', 'Asesor de Ventas', 'Ventas', TRUE),
    ('21', 'Asesor de Servicio', 'Servicio', FALSE);

INSERT INTO Usuarios (IdUsuario, Nombre, Paterno, Materno, eMail, Password, FechaCambioPassword, IdPerfil,
        IdPuesto, IdDistribuidor, Telefono, Licencia, HoraInicio, HoraFin, IdNivelDeAcceso, IdGrupoCorporativo,
        ValuadorMecanico, ValuadorLegal) VALUES
    ('U001', 'Laura', 'Méndez', 'Ortiz', 'laura.mendez@autosdelvalle.example', RAWTOHEX(HASH('SHA-256', 'Gerente2024')),
        DATEADD(DAY, -10, CURRENT_DATE), '1', 'PR001', 'D00001', '3312345678', 'LIC-0001', '00:00:00', '23:59:59',
        '2', 'G001', TRUE, TRUE),
    ('U002', 'Jorge', 'Ramírez', 'Soto', 'jorge.ramirez@autosdelvalle.example', RAWTOHEX(HASH('SHA-256', 'Asesor2024')),
        DATEADD(DAY, -120, CURRENT_DATE), '3', 'PR007', 'D00001', '3398765432', 'LIC-0002', '00:00:00', '23:59:59',
        '3', 'G001', FALSE, FALSE),
    ('U003', 'Pedro', 'Salas', 'Ruiz', 'pedro.salas@autosdelvalle.example', RAWTOHEX(HASH('SHA-256', 'Asesor2024')),
        DATEADD(DAY, -5, CURRENT_DATE), '3', 'PR007', 'D00001', '3311112222', 'LIC-0003', '00:00:00', '00:00:00',
        '3', 'G001', FALSE, FALSE);

-- ------------------------------------------------------------------------------ configuration
INSERT INTO Configuracion (Proceso, Variable, Valor, Editable) VALUES
    ('Bancomer', 'HabilitarCredito', '0', FALSE),
    ('CheckList', 'Demostracion', '1', FALSE),
    ('CheckList', 'MostrarCheckList', '1', FALSE),
    ('CheckList', 'valuacion', '1', FALSE),
    ('Demo', 'LicenciaMenejo', '1', FALSE),
    ('Demo', 'LicenciaRequerida', '0', FALSE),
    ('Habilitar', 'CaldedexWhatsapp', '1', FALSE),
    ('Habilitar', 'MultiSeguimiento', '1', FALSE),
    ('Habilitar', 'NuevoInventario', '1', FALSE),
    ('Habilitar', 'NuevoInventario90', '0', FALSE),
    ('Habilitar', 'SolicitudPrecalificacion', '0', FALSE),
    ('Inventario', 'HabilitarBotonPublicaciones', '1', FALSE),
    ('Inventario', 'HabilitarInventario', '1', FALSE),
    ('MonitorBDC', 'AnalisisDiarioBDC20', '1', FALSE),
    ('MonitorBDC', 'ConfirmarEnCierrePor', '1', FALSE),
    ('MonitorBDC', 'IdDistribuidorBDC', 'D00001', FALSE),
    ('MonitorBDC', 'MonitorBDC', '1', FALSE),
    ('Prospectos', 'IdFuente', 'F01', TRUE),
    ('Prospectos', 'IdSubcampana', '', TRUE),
    ('Prospectos', 'IdTipoDeCierre', '', TRUE),
    ('Prospectos', 'IdTipoDeVenta', '', TRUE),
    ('Prospectos', 'IdTipoPersona', '', TRUE),
    ('Prospectos', 'IdTipoPrimerContacto', '', TRUE),
    ('Prospectos', 'TipoActividad', 'T01', TRUE),
    ('Prospectos', 'TipoActividadDetalle', '', TRUE),
    ('Prospectos', 'capturaSimpleApps', '0', FALSE),
    ('Rutas', 'HabilitarCatalogo', '1', FALSE),
    ('Rutas', 'HabilitarMapa', '1', FALSE),
    ('Rutas', 'VerAutoDemoDetalle', '1', FALSE),
    ('SeekOpMobile', 'HabilitarAutoDeInteresCompleto', '1', FALSE),
    ('SeekOpMobile', 'HabilitarInteresCompleto', '1', FALSE),
    ('SeekOpMobile', 'HabilitarTipoPrimerContacto', '1', FALSE),
    ('SeekOpMobile', 'perspectivaCAC', '0', FALSE),
    ('Status', 'Inicial', 'S01', FALSE),
    ('Valuacion', 'MostrarUtilidad', '1', FALSE),
    ('Valuacion', 'NoSerieValuacion', '1', FALSE),
    ('Visitas', 'MensajeEjecutivo', 'Tiene un cliente esperando en piso', FALSE),
    ('Performance', 'Nombre', 'Performance leads', FALSE),
    ('Performance', 'Mostrar', '1', FALSE),
    ('Publicacion', 'Nombre', 'Publicación de inventario', FALSE),
    ('Publicacion', 'Mostrar', '1', FALSE),
    ('ReportePublicacion', 'Nombre', 'Reporte de publicaciones', FALSE),
    ('ReportePublicacion', 'Mostrar', '1', FALSE);

-- Fields not listed are required; Requerido FALSE makes one optional, Visible FALSE hides it.
INSERT INTO ConfiguracionAplicacion (Aplicacion, Campo, Etiqueta, Requerido, Visible, ValorPorDefecto, Filtro) VALUES
    ('Prospectos', 'SegundoNombre', 'Segundo nombre', FALSE, TRUE, NULL, NULL),
    ('Prospectos', 'Materno', 'Apellido materno', FALSE, TRUE, NULL, NULL),
    ('Prospectos', 'Empresa', 'Empresa', FALSE, TRUE, NULL, NULL),
    ('Prospectos', 'CURP', 'CURP', FALSE, FALSE, NULL, NULL),
    ('Prospectos', 'RFC', 'RFC', FALSE, FALSE, NULL, NULL),
    ('Prospectos', 'Aviso', 'Aviso de privacidad', FALSE, TRUE, NULL, NULL),
    ('Prospectos', 'IdTipoDeCierre', 'Posibilidad de cierre', TRUE, TRUE, NULL, NULL),
    ('Seguimientos', 'Comentario', 'Comentario', FALSE, TRUE, NULL, NULL),
    ('Seguimientos', 'IdTipoActividad', 'Actividad', TRUE, TRUE, 'T01', NULL),
    ('Cita de Servicio', 'Kilometraje', 'Kilometraje', FALSE, TRUE, NULL, NULL),
    ('Cita de Servicio', 'Placas', 'Placas', TRUE, TRUE, NULL, NULL),
    ('ProspectosCotizacion', 'Descuento', 'Descuento', FALSE, TRUE, '0', NULL),
    ('ProspectosCotizacion', 'Vigencia', 'Días de vigencia', TRUE, TRUE, '15', NULL);

-- PRFLES0001 shows the agenda, SGMNTO0001 blocks rescheduling, PRSPTS0001 shows the reject button.
INSERT INTO Restricciones VALUES
    ('PRFLES0001', 'Perfiles', 'Agenda', 'Agenda en el menú'),
    ('SGMNTO0001', 'Seguimiento', 'Reprogramar', 'Reprogramar seguimientos vencidos'),
    ('PRSPTS0001', 'Prospectos', 'Rechazar', 'Rechazar prospectos asignados');

INSERT INTO RestriccionesUsuarios VALUES
    ('PRFLES0001', 'U001', TRUE), ('PRFLES0001', 'U002', TRUE), ('PRFLES0001', 'U003', TRUE),
    ('SGMNTO0001', 'U001', FALSE), ('SGMNTO0001', 'U002', FALSE), ('SGMNTO0001', 'U003', TRUE),
    ('PRSPTS0001', 'U001', TRUE), ('PRSPTS0001', 'U002', TRUE), ('PRSPTS0001', 'U003', FALSE);

-- ------------------------------------------------------------------------------ catalogs
INSERT INTO Autos VALUES
    ('AU01', 'A01', 'Sendero', TRUE),
    ('AU02', 'A01', 'Brisa', TRUE),
    ('AU03', 'A01', 'Cumbre', TRUE),
    ('AU04', 'A02', 'Glaciar', TRUE),
    ('AU05', 'A02', 'Aurora', TRUE);

INSERT INTO Productos VALUES
    ('P001', 'AU01', 'Sendero LX', 2025, 389900, TRUE),
    ('P002', 'AU01', 'Sendero Sport', 2025, 429900, TRUE),
    ('P003', 'AU01', 'Sendero LX', 2024, 369900, TRUE),
    ('P004', 'AU02', 'Brisa Base', 2025, 289900, TRUE),
    ('P005', 'AU02', 'Brisa Confort', 2025, 319900, TRUE),
    ('P006', 'AU03', 'Cumbre 4x4', 2025, 649900, TRUE),
    ('P007', 'AU03', 'Cumbre 4x2', 2024, 579900, TRUE),
    ('P008', 'AU04', 'Glaciar Plus', 2025, 459900, TRUE),
    ('P009', 'AU05', 'Aurora Híbrido', 2025, 529900, TRUE),
    ('P010', 'AU05', 'Aurora Híbrido', 2023, 449900, TRUE);

INSERT INTO Colores VALUES
    ('C01', 'A01', 'Blanco Perla', FALSE, TRUE),
    ('C02', 'A01', 'Negro Ónix', FALSE, TRUE),
    ('C03', 'A01', 'Rojo Granate', FALSE, TRUE),
    ('C04', 'A01', 'Gris Plata', FALSE, TRUE),
    ('C05', 'A01', 'Negro', TRUE, TRUE),
    ('C06', 'A01', 'Beige', TRUE, TRUE),
    ('C07', 'A02', 'Azul Glaciar', FALSE, TRUE),
    ('C08', 'A02', 'Blanco Ártico', FALSE, TRUE),
    ('C09', 'A02', 'Gris Grafito', TRUE, TRUE);

INSERT INTO Fuentes VALUES
    ('F01', 'Visita a piso', 'TP1', TRUE, TRUE, TRUE),
    ('F02', 'Llamada entrante', 'TP2', TRUE, TRUE, TRUE),
    ('F03', 'Sitio web', 'TP3', TRUE, TRUE, TRUE),
    ('F04', 'Referido', 'TP1', TRUE, TRUE, TRUE),
    ('F05', 'Campaña digital', 'TP3', FALSE, FALSE, TRUE);

INSERT INTO Status VALUES
    ('S01', 'Nuevo', '1', 1, TRUE),
    ('S02', 'Contactado', '1', 2, TRUE),
    ('S03', 'Cotizado', '1', 3, TRUE),
    ('S04', 'Vendido', '1', 4, TRUE),
    ('S05', 'Perdido', '1', 5, TRUE);

INSERT INTO TiposActividad VALUES
    ('T01', 'Llamada telefónica', 'S02', '1', TRUE),
    ('T02', 'Cita en piso', 'S02', '1', TRUE),
    ('T03', 'Demostración', 'S03', '1', TRUE),
    ('T04', 'Envío de cotización', 'S03', '1', TRUE),
    ('T05', 'Correo electrónico', 'S02', '1', TRUE),
    ('T06', 'Cierre de venta', 'S04', '1', TRUE);

-- ------------------------------------------------------------------------------ prospects
INSERT INTO Prospectos (IdProspecto, IdDistribuidor, IdEjecutivo, Nombre, SegundoNombre, Paterno, Materno, Empresa,
        IdFuente, IdStatus, Observaciones, Creado, Modificado) VALUES
    (1001, 'D00001', 'U002', 'María', 'Elena', 'García', 'López', NULL, 'F01', 'S02', 'Busca SUV familiar',
        DATEADD(DAY, -20, LOCALTIMESTAMP), DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (1002, 'D00001', 'U002', 'Roberto', NULL, 'Hernández', 'Vega', 'Transportes Vega', 'F02', 'S03', 'Flotilla de 3 unidades',
        DATEADD(DAY, -15, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (1003, 'D00001', 'U001', 'Sofía', NULL, 'Martínez', 'Ruiz', NULL, 'F03', 'S01', NULL,
        DATEADD(DAY, -3, LOCALTIMESTAMP), DATEADD(DAY, -3, LOCALTIMESTAMP)),
    (1004, 'D00001', 'U003', 'Luis', 'Alberto', 'Pérez', 'Castro', NULL, 'F04', 'S02', 'Interesado en seminuevo',
        DATEADD(DAY, -8, LOCALTIMESTAMP), DATEADD(DAY, -4, LOCALTIMESTAMP)),
    (1005, 'D00001', 'U002', 'Carmen', NULL, 'Flores', 'Núñez', NULL, 'F01', 'S04', 'Entrega programada',
        DATEADD(DAY, -40, LOCALTIMESTAMP), DATEADD(DAY, -5, LOCALTIMESTAMP)),
    (1006, 'D00001', 'U001', 'Andrés', NULL, 'Torres', 'Medina', 'Constructora Medina', 'F02', 'S02', NULL,
        DATEADD(DAY, -6, LOCALTIMESTAMP), DATEADD(DAY, -6, LOCALTIMESTAMP));
ALTER TABLE Prospectos ALTER COLUMN IdProspecto RESTART WITH 1007;

INSERT INTO ProspectosTelefonos (IdProspecto, Tipo, Telefono, Principal) VALUES
    (1001, 'Celular', '3315550101', TRUE), (1001, 'Casa', '3336550102', FALSE),
    (1002, 'Oficina', '3336550201', TRUE), (1002, 'Celular', '3315550202', FALSE),
    (1003, 'Celular', '3315550301', TRUE),
    (1004, 'Celular', '3315550401', TRUE),
    (1005, 'Celular', '3315550501', TRUE),
    (1006, 'Oficina', '3336550601', TRUE);

INSERT INTO ProspectosCorreos (IdProspecto, eMail, Principal) VALUES
    (1001, 'maria.garcia@correo.example', TRUE),
    (1002, 'roberto@transportesvega.example', TRUE), (1002, 'compras@transportesvega.example', FALSE),
    (1003, 'sofia.martinez@correo.example', TRUE),
    (1005, 'carmen.flores@correo.example', TRUE),
    (1006, 'andres.torres@constructoramedina.example', TRUE);

INSERT INTO ProspectosProductosInteres (IdProspecto, IdMarca, IdAuto, IdProducto, IdColor, Modelo) VALUES
    (1001, 'A01', 'AU03', 'P006', 'C01', 2025),
    (1002, 'A01', 'AU02', 'P004', 'C04', 2025),
    (1003, 'A01', 'AU01', 'P001', 'C02', 2025),
    (1004, 'A02', 'AU05', 'P010', 'C07', 2023),
    (1005, 'A01', 'AU01', 'P002', 'C03', 2025),
    (1006, 'A02', 'AU04', 'P008', 'C08', 2025);

INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, Programada, Comentario, Cumplida, FechaCumplida, Exitosa, Resultado) VALUES
    (1001, 'U002', 'T01', DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP)), 'Confirmar cita para demostración', FALSE, NULL, NULL, NULL),
    (1001, 'U002', 'T02', DATEADD(HOUR, 11, CAST(DATEADD(DAY, -7, CURRENT_DATE) AS TIMESTAMP)), 'Primera visita', TRUE,
        DATEADD(HOUR, 11, CAST(DATEADD(DAY, -7, CURRENT_DATE) AS TIMESTAMP)), TRUE, 'Le interesó la Cumbre 4x4'),
    (1002, 'U002', 'T04', DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP)), 'Enviar cotización de flotilla', FALSE, NULL, NULL, NULL),
    (1002, 'U002', 'T01', DATEADD(HOUR, 12, CAST(DATEADD(DAY, -2, CURRENT_DATE) AS TIMESTAMP)), 'Llamada de seguimiento vencida', FALSE, NULL, NULL, NULL),
    (1003, 'U001', 'T05', DATEADD(HOUR, 9, CAST(DATEADD(DAY, 1, CURRENT_DATE) AS TIMESTAMP)), 'Enviar catálogo', FALSE, NULL, NULL, NULL),
    (1004, 'U003', 'T03', DATEADD(HOUR, 13, CAST(DATEADD(DAY, 2, CURRENT_DATE) AS TIMESTAMP)), 'Demostración del Aurora', FALSE, NULL, NULL, NULL),
    (1006, 'U001', 'T01', DATEADD(HOUR, 17, CAST(CURRENT_DATE AS TIMESTAMP)), 'Presentar opciones de crédito', FALSE, NULL, NULL, NULL);

-- ------------------------------------------------------------------------------ inventory
INSERT INTO Inventario (NoSerie, NoMotor, NoInventario, IdDistribuidor, IdMarca, IdAuto, IdProducto, IdColor,
        IdColorInterior, Modelo, Kilometraje, PrecioCompra, PrecioVenta, Ingreso, IdCalificacion, Seminuevo, Vendido,
        Publicado, Observaciones) VALUES
    ('3ARC25SND00000001', 'M25SND0001', 'INV-001', 'D00001', 'A01', 'AU01', 'P001', 'C01', 'C05', 2025, 0, 340000, 389900,
        DATEADD(DAY, -30, CURRENT_DATE), 'A', FALSE, FALSE, TRUE, NULL),
    ('3ARC25SND00000002', 'M25SND0002', 'INV-002', 'D00001', 'A01', 'AU01', 'P002', 'C03', 'C05', 2025, 0, 375000, 429900,
        DATEADD(DAY, -25, CURRENT_DATE), 'A', FALSE, FALSE, TRUE, NULL),
    ('3ARC25BRS00000003', 'M25BRS0003', 'INV-003', 'D00001', 'A01', 'AU02', 'P004', 'C04', 'C06', 2025, 0, 250000, 289900,
        DATEADD(DAY, -12, CURRENT_DATE), 'A', FALSE, FALSE, FALSE, NULL),
    ('3ARC24CMB00000004', 'M24CMB0004', 'INV-004', 'D00001', 'A01', 'AU03', 'P007', 'C02', 'C05', 2024, 18500, 430000, 489900,
        DATEADD(DAY, -60, CURRENT_DATE), 'B', TRUE, FALSE, TRUE, 'Un solo dueño, servicios en agencia'),
    ('3BOR23AUR00000005', 'M23AUR0005', 'INV-005', 'D00001', 'A02', 'AU05', 'P010', 'C07', 'C09', 2023, 32000, 360000, 419900,
        DATEADD(DAY, -45, CURRENT_DATE), 'B', TRUE, FALSE, FALSE, 'Batería híbrida con garantía'),
    ('3ARC25SND00000006', 'M25SND0006', 'INV-006', 'D00001', 'A01', 'AU01', 'P001', 'C02', 'C05', 2025, 0, 340000, 389900,
        DATEADD(DAY, -90, CURRENT_DATE), 'A', FALSE, TRUE, FALSE, 'Vendido a Carmen Flores');

-- ------------------------------------------------------------------------------ messages and news
INSERT INTO Mensajes (IdOrigen, IdDestino, Tipo, Asunto, Texto, Fecha, Leido) VALUES
    ('U001', 'U002', 'Mensaje', 'Junta semanal', 'Junta de ventas el lunes a las 9:00', DATEADD(DAY, -1, LOCALTIMESTAMP), FALSE),
    ('U001', 'U002', 'Mensaje', 'Meta del mes', 'Revisemos tu avance de la meta', DATEADD(HOUR, -3, LOCALTIMESTAMP), FALSE),
    ('U002', 'U001', 'Mensaje', 'Cotización flotilla', 'Envié la cotización a Transportes Vega', DATEADD(HOUR, -5, LOCALTIMESTAMP), FALSE),
    ('U002', 'U001', 'Chat', NULL, '¿Puedes aprobar el descuento?', DATEADD(MINUTE, -30, LOCALTIMESTAMP), FALSE),
    ('U003', 'U001', 'Chat', NULL, 'Cliente en piso preguntando por el Aurora', DATEADD(MINUTE, -10, LOCALTIMESTAMP), FALSE),
    ('U001', 'U002', 'Chat', NULL, 'Claro, hasta 3%', DATEADD(MINUTE, -20, LOCALTIMESTAMP), TRUE);

INSERT INTO NotificacionesMobile (IdUsuario, Titulo, Mensaje, Estado, Fecha, Leida) VALUES
    ('U002', 'Nuevo prospecto', 'Se te asignó el prospecto Sofía Martínez', '1', DATEADD(HOUR, -2, LOCALTIMESTAMP), FALSE),
    ('U001', 'Seguimiento vencido', 'Roberto Hernández tiene una llamada vencida', '2', DATEADD(HOUR, -1, LOCALTIMESTAMP), FALSE);

INSERT INTO Noticias (IdMarca, IdDistribuidor, Destino, Imagen, Tipo, Titulo, Detalle, Emergente, Fecha) VALUES
    ('A01', NULL, '0', 'arcadia-cumbre-2025.png', '1', 'Nueva Cumbre 2025', 'Llega la Cumbre 2025 con tracción integral.', TRUE,
        DATEADD(DAY, -1, CURRENT_DATE)),
    ('A01', 'D00001', '0', 'campana-fin-de-mes.png', '1', 'Campaña de fin de mes', 'Tasa preferencial en Sendero y Brisa.', FALSE,
        DATEADD(DAY, -5, CURRENT_DATE)),
    ('A01', NULL, '0', 'manual-ventas.png', '0', 'Manual de ventas', 'Procedimiento de atención a prospectos.', FALSE,
        DATEADD(DAY, -30, CURRENT_DATE));
INSERT INTO ImagenesNoticias VALUES
    ('arcadia-cumbre-2025.png', IMAGEN_PNG(96, 64, '#1565C0')),
    ('campana-fin-de-mes.png', IMAGEN_PNG(96, 64, '#2E7D32')),
    ('manual-ventas.png', IMAGEN_PNG(96, 64, '#6D4C41'));

INSERT INTO Rutas (IdDistribuidor, Nombre, Polyline, Interpolar) VALUES
    ('D00001', 'Ruta corta Av. Patria', 'q~}tBzwpxQnAoCdBcD~@uB', FALSE),
    ('D00001', 'Ruta periférico', 'q~}tBzwpxQ`EsGzCwEbBkD', TRUE);
