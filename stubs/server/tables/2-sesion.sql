-- Stand-in for the dealer backend, session/start and shared tables.
-- Format: README.md.

-- Words that are no name, and mail domains that are no address (ValidarNombreInvalido, ValidarCorreo).
CREATE TABLE NombresInvalidos (Valor VARCHAR(50) PRIMARY KEY);
INSERT INTO NombresInvalidos VALUES ('PRUEBA'), ('TEST'), ('NINGUNO'), ('NA'), ('XXX'), ('SIN NOMBRE'), ('CLIENTE'), ('ASDF');

CREATE TABLE DominiosInvalidos (Dominio VARCHAR(100) PRIMARY KEY);
INSERT INTO DominiosInvalidos VALUES ('sincorreo.com'), ('notiene.com'), ('correo.com'), ('prueba.com'), ('test.com');

-- ============================================================================ Session/start

-- Login: only a matching e-mail and password of an active user; the 87 columns in the order
-- CALDEDEXMobileLoginFragment.saveDatosDeSesion reads them (84 Vencimiento = last password change
-- + VigenciaPasswordDias; yesterday when the password must be renewed now). Refused credentials
-- answer no table: the app takes any DatosDeSesion table for a match.
-- @read DatosDeSesion
-- @deny
SELECT 'Datos incorrectos: verifique su correo y contraseña'
FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Usuarios
                  WHERE LOWER(eMail) = LOWER(:eMail) AND Password = RAWTOHEX(HASH('SHA-256', :Password)) AND Activo);
SELECT u.IdUsuario AS IdUsuario,
       TRIM(CONCAT_WS(' ', u.Nombre, u.Paterno, u.Materno)) AS Usuario,
       u.eMail AS eMail,
       u.IdPerfil AS IdPerfil,
       p.Nombre AS Perfil,
       u.Score AS Score,
       d.IdBaseDeDatos AS IdBaseDeDatos,
       d.Servidor AS Servidor,
       d.BaseDeDatos AS BaseDeDatos,
       u.Home AS Home,
       d.IdMarca AS IdMarca,
       m.Nombre AS Marca,
       d.Mercado AS Mercado,
       CONCAT(u.HoraInicio, ' - ', u.HoraFin) AS Horario,
       d.IdPais AS IdPais,
       pa.Nombre AS Pais,
       d.IdConcesionario AS IdConcesionario,
       d.Concesionario AS Concesionario,
       u.AgendaVista AS AgendaVista,
       u.AgendaIntervalo AS AgendaIntervalo,
       u.AgendaInicio AS AgendaInicio,
       u.AgendaFin AS AgendaFin,
       u.Escritorio AS Escritorio,
       d.HabilitarADF AS HabilitarADF,
       d.HabilitarCoaching AS HabilitarCoaching,
       :service.RegistryId AS IdDispositivo,
       d.HabilitarInterfazProspectos AS HabilitarInterfazProspectos,
       d.HabilitarQuejas AS HabilitarQuejas,
       d.Nombre AS Distribuidor,
       d.IdDistribuidor AS IdDistribuidor,
       d.PozoActivo AS PozoActivo,
       d.IdEjecutivoPozo AS IdEjecutivoPozo,
       d.DiasPozo AS DiasPozo,
       d.DiasPozoGracia AS DiasPozoGracia,
       u.EsCorporativo AS EsCorporativo,
       d.EsSeminuevo AS EsSeminuevo,
       d.HabilitarServicio AS HabilitarServicio,
       d.HabilitarFlotillas AS HabilitarFlotillas,
       d.HabilitarComboEstados AS HabilitarComboEstados,
       d.HabilitaAutofinanciamiento AS HabilitaAutofinanciamiento,
       d.HabilitarMultimarca AS HabilitarMultimarca,
       d.HabilitarValuacion AS HabilitarValuacion,
       d.HabilitarBI AS HabilitarBI,
       d.eMailRemitente AS eMailRemitente,
       u.eMail AS eMailUser,
       CAST(NULL AS VARCHAR) AS eMailPassword,
       d.eMailHost AS eMailHost,
       u.HoraInicio AS HoraInicio,
       u.HoraFin AS HoraFin,
       d.HabilitarLogo AS HabilitarLogo,
       u.Presentacion AS Presentacion,
       (SELECT CAST(VersionActual AS VARCHAR) FROM VersionesApp WHERE IdAplicacion = '00000002' AND Plataforma = 'Android') AS Version,
       d.Ubicacion AS Ubicacion,
       d.DiasConsultaReporte AS DiasConsultaReporte,
       d.HabilitarCapturaSimple AS HabilitarCapturaSimple,
       d.HabilitarSeminuevos AS HabilitarSeminuevos,
       d.HabilitarCotizacion AS HabilitarCotizacion,
       d.HabilitarAutorizacion AS HabilitarAutorizacion,
       d.HabilitarPedido AS HabilitarPedido,
       d.IdTipoNegocio AS IdTipoNegocio,
       d.TipoNegocio AS TipoNegocio,
       d.KmArea AS KmArea,
       d.Telefonia AS Telefonia,
       d.HabilitarCorreo AS HabilitarCorreo,
       d.HabilitarBorrarDemo AS HabilitarBorrarDemo,
       u.Licencia AS Licencia,
       d.HabilitarInterfazDatosFacturacion AS HabilitarInterfazDatosFacturacion,
       d.HabilitarBotonesAgenda AS HabilitarBotonesAgenda,
       d.HabilitarCotizacionPlanfia AS HabilitarCotizacionPlanfia,
       d.HabilitarDigital AS HabilitarDigital,
       d.HabilitarEjecutivoDigital AS HabilitarEjecutivoDigital,
       d.DuplicadoNombre AS DuplicadoNombre,
       d.DuplicadoTelefono AS DuplicadoTelefono,
       d.DuplicadoeMail AS DuplicadoeMail,
       d.DuplicadoEmpresa AS DuplicadoEmpresa,
       d.HabilitarCatalogos AS HabilitarCatalogos,
       d.HabilitarMensajeErrorEmail AS HabilitarMensajeErrorEmail,
       1 AS VersionProductiva,
       d.HabilitarSeguros AS HabilitarSeguros,
       d.HabilitarDuplicados AS HabilitarDuplicados,
       d.ProveedorTelefonico AS ProveedorTelefonico,
       u.Telefono AS Telefonos,
       d.PuertoChat AS PuertoChat,
       u.IdPuesto AS IdPuesto,
       FORMATDATETIME(COALESCE(DATEADD(DAY, (SELECT CAST(Valor AS INT) FROM ParametrosServidor WHERE Variable = 'VigenciaPasswordDias'),
                                       u.FechaCambioPassword), DATEADD(DAY, -1, CURRENT_DATE)), 'yyyy-MM-dd') AS Vencimiento,
       u.IdNivelDeAcceso AS IdNivelDeAcceso,
       u.IdGrupoCorporativo AS IdGrupoCorporativo
FROM Usuarios u
JOIN Perfiles p ON p.IdPerfil = u.IdPerfil
JOIN Distribuidores d ON d.IdDistribuidor = u.IdDistribuidor
JOIN Marcas m ON m.IdMarca = d.IdMarca
JOIN Paises pa ON pa.IdPais = d.IdPais
WHERE LOWER(u.eMail) = LOWER(:eMail) AND u.Password = RAWTOHEX(HASH('SHA-256', :Password)) AND u.Activo;

-- Password renewal of the logged user: the current password must match; the new one must
-- equal its confirmation, be long enough and differ from the current one.
-- @write Renovar
-- @refuse
SELECT 'La contraseña actual no es correcta' FROM Usuarios
WHERE IdUsuario = :IdUsuario AND Password <> RAWTOHEX(HASH('SHA-256', COALESCE(:PasswordActual, '')));
-- @refuse
SELECT 'Usuario no encontrado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Usuarios WHERE IdUsuario = :IdUsuario AND Activo);
-- @refuse
SELECT 'La contraseña y la confirmación no son iguales' FROM (VALUES (1))
WHERE COALESCE(:Password, '') <> COALESCE(:Confirmacion, '');
-- @refuse
SELECT CONCAT('La contraseña debe tener al menos ', Valor, ' caracteres') FROM ParametrosServidor
WHERE Variable = 'LongitudMinimaPassword' AND LENGTH(COALESCE(:Password, '')) < CAST(Valor AS INT);
-- @refuse
SELECT 'La nueva contraseña debe ser distinta de la actual' FROM (VALUES (1))
WHERE :Password = :PasswordActual;
UPDATE Usuarios SET Password = RAWTOHEX(HASH('SHA-256', :Password)), FechaCambioPassword = CURRENT_DATE
WHERE IdUsuario = :IdUsuario;
-- @message
SELECT 'Contraseña modificada exitosamente';

-- Distributors where an e-mail has a user (password recovery): IdDistribuidor, RazonComercial.
-- @read DistribuidoresAsociados
SELECT d.IdDistribuidor, d.RazonComercial
FROM Distribuidores d
WHERE d.Activo AND EXISTS (SELECT 1 FROM Usuarios u WHERE u.IdDistribuidor = d.IdDistribuidor
                           AND LOWER(u.eMail) = LOWER(:Filtro) AND u.Activo)
ORDER BY d.RazonComercial;

-- Password recovery: a temporary password is mailed (CorreosSalientes) and must be renewed at
-- the next login (FechaCambioPassword NULL gives a Vencimiento in the past).
-- @write Recover
-- @refuse
SELECT CONCAT('El correo ', COALESCE(:eMailRecover, ''), ' no está registrado en el distribuidor seleccionado')
FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Usuarios WHERE LOWER(eMail) = LOWER(:eMailRecover)
                  AND IdDistribuidor = :IdDistribuidor AND Activo);
SET @temporal = CONCAT('Tmp', SUBSTRING(REPLACE(CAST(RANDOM_UUID() AS VARCHAR), '-', ''), 1, 8));
UPDATE Usuarios SET Password = RAWTOHEX(HASH('SHA-256', @temporal)), FechaCambioPassword = NULL
WHERE LOWER(eMail) = LOWER(:eMailRecover);
INSERT INTO CorreosSalientes (Para, Asunto, Cuerpo)
VALUES (:eMailRecover, 'Recuperación de contraseña',
        CONCAT('Su contraseña temporal es ', @temporal, '. Deberá cambiarla al ingresar.'));
-- @message
SELECT CONCAT('Se envió una contraseña temporal a ', :eMailRecover);

-- Brand logo: IdMarca, Nombre (file name), Base64 of the image.
-- @read LogoMarca
SELECT IdMarca, Logo AS Nombre, LogoBase64 AS Base64 FROM Marcas WHERE IdMarca = :IdMarca;

-- @read ConfiguracionAplicacion
SELECT Aplicacion, Campo, Etiqueta, Requerido, Visible, ValorPorDefecto, Filtro
FROM ConfiguracionAplicacion WHERE Aplicacion = :Aplicacion ORDER BY Campo;

-- @read Configuracion
SELECT Proceso, Variable, Valor, Editable FROM Configuracion ORDER BY Proceso, Variable;

-- Menu start: names of the WebView entries and whether to show them.
-- @read ConfiguracionPerformanceName
-- @reply ConfiguracionPerformanceName
SELECT Valor AS Nombre FROM Configuracion WHERE Proceso = 'Performance' AND Variable = 'Nombre';
-- @reply MostrarPerformace
SELECT Valor AS Mostrar FROM Configuracion WHERE Proceso = 'Performance' AND Variable = 'Mostrar';

-- @read ConfiguracionPublicacionName
-- @reply ConfiguracionPublicacionName
SELECT Valor AS Nombre FROM Configuracion WHERE Proceso = 'Publicacion' AND Variable = 'Nombre';
-- @reply MostrarPublicacion
SELECT Valor AS Mostrar FROM Configuracion WHERE Proceso = 'Publicacion' AND Variable = 'Mostrar';

-- @read ConfiguracionReportePublicacionName
-- @reply ConfiguracionReportePublicacionName
SELECT Valor AS Nombre FROM Configuracion WHERE Proceso = 'ReportePublicacion' AND Variable = 'Nombre';
-- @reply MostrarReportePublicaciones
SELECT Valor AS Mostrar FROM Configuracion WHERE Proceso = 'ReportePublicacion' AND Variable = 'Mostrar';

-- Unread chat conversations of a user (one per sender).
-- @read ContarResumenChat
SELECT COUNT(DISTINCT IdOrigen) AS Total FROM Mensajes WHERE IdDestino = :IdOrigen AND Tipo = 'Chat' AND NOT Leido;

-- Unread messages (not chat) of a user.
-- @read TotalMensajes
SELECT COUNT(*) AS Total FROM Mensajes WHERE IdDestino = :IdUsuario AND Tipo <> 'Chat' AND NOT Leido;

-- Device and push token of an executive; an empty token clears it (logout).
-- @write EjecutivosDispositivosMoviles
-- @refuse
SELECT 'Ejecutivo no encontrado' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Usuarios WHERE IdUsuario = :IdEjecutivo);
MERGE INTO DispositivosMoviles (IdDispositivo, IdEjecutivo, Token, Modificado)
KEY (IdDispositivo, IdEjecutivo)
VALUES (COALESCE(:IdDispositivo, ''), :IdEjecutivo, :Token, LOCALTIMESTAMP);

-- News for the mobile app: Imagen (name of its image at urlImage), IdNoticia, Tipo ('0' shown in a
-- WebView, else in a zoomable view), Titulo, Detalle.
-- Mostrar '0' gives only the pop-up news of the menu, '1' all of them.
-- @read NoticiasCaldedex
SELECT Imagen, IdNoticia, Tipo, Titulo, Detalle
FROM Noticias
WHERE Activa AND Destino = COALESCE(:Destino, '0')
  AND (IdMarca IS NULL OR IdMarca = :IdMarca)
  AND (IdDistribuidor IS NULL OR IdDistribuidor = :IdDistribuidor)
  AND (COALESCE(:Mostrar, '1') = '1' OR Emergente)
ORDER BY Fecha, IdNoticia;

-- Prospects of an executive that own a phone number: IdProspecto, Nombre, Telefono.
-- @read ProspectosCallTracking
SELECT p.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Nombre, t.Telefono
FROM Prospectos p JOIN ProspectosTelefonos t ON t.IdProspecto = p.IdProspecto
WHERE t.Telefono = :Telefono AND p.IdEjecutivo = :IdEjecutivo AND p.Activo;

-- 1 when the distributor hands leads out by auction.
-- @read TipoAsignacionLead
SELECT TipoAsignacionLead FROM Distribuidores WHERE IdDistribuidor = :IdDistribuidor;

-- 1 when the user's profile may capture prospects.
-- @read ValidarCaptura
SELECT p.Captura AS HabilitarCaptura FROM Usuarios u JOIN Perfiles p ON p.IdPerfil = u.IdPerfil
WHERE u.IdUsuario = :IdUsuario;

-- 1 when the distributor of the requesting user digitizes documents.
-- @read ValidarDigitalizacion
SELECT d.HabilitarDigitalizar FROM Usuarios u JOIN Distribuidores d ON d.IdDistribuidor = u.IdDistribuidor
WHERE u.IdUsuario = :service.IdUsuario;

-- The logged user is still active; state 1 ends the session in the menu.
-- @read ValidarUsuario
-- @refuse
SELECT 'Su usuario ya no está activo, la sesión se cerrará' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Usuarios WHERE IdUsuario = :IdUsuario AND Activo);
SELECT IdUsuario, Activo FROM Usuarios WHERE IdUsuario = :IdUsuario;

-- Checklists of an appraiser: legal flag, mechanic flag, legal count, mechanic count.
-- @read VerificarChecklistCita
SELECT u.ValuadorLegal AS Legal, u.ValuadorMecanico AS Mecanico,
       (SELECT COUNT(*) FROM ChecklistsPorAtender c WHERE c.IdEjecutivo = u.IdUsuario AND c.Tipo = 'Legal') AS TotalLegal,
       (SELECT COUNT(*) FROM ChecklistsPorAtender c WHERE c.IdEjecutivo = u.IdUsuario AND c.Tipo = 'Mecanico') AS TotalMecanico
FROM Usuarios u WHERE u.IdUsuario = :IdEjecutivo;

-- Hours of access: the requesting user's HoraInicio..HoraFin (the filters when no user), in the
-- time zone the device sends (GTM or GMT), else the country's.
-- @read VerificarHorario
-- @refuse
SELECT CONCAT('Su horario de acceso es de ', h.Inicio, ' a ', h.Fin, '. Intente más tarde.')
FROM (SELECT COALESCE(u.HoraInicio, :HoraInicio) AS Inicio, COALESCE(u.HoraFin, :HoraFin) AS Fin,
             COALESCE(:GTM, :GMT, (SELECT ZonaHoraria FROM Paises WHERE IdPais = :IdPais), 'America/Mexico_City') AS Zona
      FROM (VALUES (1)) LEFT JOIN Usuarios u ON u.IdUsuario = :service.IdUsuario) h
WHERE h.Inicio IS NOT NULL AND h.Fin IS NOT NULL
  AND NOT (CAST(CAST(CURRENT_TIMESTAMP AT TIME ZONE h.Zona AS TIMESTAMP) AS TIME) BETWEEN CAST(h.Inicio AS TIME) AND CAST(h.Fin AS TIME));
SELECT 1 AS Permitido;

-- Minimum version of the app per platform; state 1 asks to update.
-- @read VersionApp
-- @refuse
SELECT 'Por favor actualice la aplicación para continuar su uso.' FROM VersionesApp
WHERE IdAplicacion = :IdAplicacion AND Plataforma = :Plataforma AND COALESCE(CAST(:Version AS INT), 0) < VersionMinima;
-- @refuse
SELECT 'Aplicación no registrada' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM VersionesApp WHERE IdAplicacion = :IdAplicacion AND Plataforma = :Plataforma);
SELECT VersionActual FROM VersionesApp WHERE IdAplicacion = :IdAplicacion AND Plataforma = :Plataforma;

-- ============================================================================ Shared

-- Name autocomplete: Tipo 'nombres' or 'apellidos', Filtro the typed start.
-- @read DataEntry
SELECT DISTINCT Valor FROM (
    SELECT Nombre AS Valor FROM Prospectos WHERE :Tipo = 'nombres'
    UNION SELECT SegundoNombre FROM Prospectos WHERE :Tipo = 'nombres'
    UNION SELECT Paterno FROM Prospectos WHERE :Tipo = 'apellidos'
    UNION SELECT Materno FROM Prospectos WHERE :Tipo = 'apellidos'
) WHERE Valor IS NOT NULL AND UPPER(Valor) LIKE CONCAT(UPPER(:Filtro), '%')
ORDER BY Valor FETCH FIRST 20 ROWS ONLY;

-- E-mail autocomplete by address: IdProspecto, Correo, Prospecto. A manager (profile 1) sees the
-- distributor's prospects, others their own.
-- @read DataEntryCorreo
SELECT p.IdProspecto, c.eMail AS Correo, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto
FROM Prospectos p JOIN ProspectosCorreos c ON c.IdProspecto = p.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario
WHERE p.Activo AND p.IdDistribuidor = u.IdDistribuidor AND (u.IdPerfil = '1' OR p.IdEjecutivo = u.IdUsuario)
  AND LOWER(c.eMail) LIKE CONCAT('%', LOWER(COALESCE(:Input, '')), '%')
ORDER BY c.eMail FETCH FIRST 20 ROWS ONLY;

-- E-mail autocomplete by prospect name.
-- @read DataEntryCorreoProspecto
SELECT p.IdProspecto, c.eMail AS Correo, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto
FROM Prospectos p JOIN ProspectosCorreos c ON c.IdProspecto = p.IdProspecto
JOIN Usuarios u ON u.IdUsuario = :IdUsuario
WHERE p.Activo AND p.IdDistribuidor = u.IdDistribuidor AND (u.IdPerfil = '1' OR p.IdEjecutivo = u.IdUsuario)
  AND LOWER(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) LIKE CONCAT('%', LOWER(COALESCE(:Input, '')), '%')
ORDER BY Prospecto FETCH FIRST 20 ROWS ONLY;

-- Discards a prospect with the evaluation (reason) given.
-- @write descartaProspecto
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = :IdProspecto);
-- @refuse
SELECT 'El prospecto ya había sido descartado' FROM Prospectos WHERE IdProspecto = :IdProspecto AND Descartado;
UPDATE Prospectos SET Descartado = TRUE, IdEvaluacionDescarte = :IdEvaluacion, Modificado = LOCALTIMESTAMP
WHERE IdProspecto = :IdProspecto;
-- @message
SELECT 'El prospecto se ha descartado correctamente';

-- Executives a user may pick: IdEjecutivo, Nombre, Paterno, Materno. A manager (profile 1) or
-- hostess (2) gets the sales staff of the distributor, others only themselves.
-- @read Ejecutivos
SELECT e.IdUsuario AS IdEjecutivo, e.Nombre, e.Paterno, e.Materno
FROM Usuarios u JOIN Usuarios e ON e.IdDistribuidor = u.IdDistribuidor
JOIN Perfiles p ON p.IdPerfil = e.IdPerfil
WHERE u.IdUsuario = :IdUsuario AND p.Area = 'Ventas'
  AND (u.IdPerfil IN ('1', '2') OR e.IdUsuario = u.IdUsuario)
  AND (:activo IS NULL OR e.Activo = (:activo = '1'))
ORDER BY e.Nombre, e.Paterno;

-- Appraiser flags of a user (used cars enabled): mechanic, legal.
-- @read esvaluador
SELECT u.ValuadorMecanico AND COALESCE(:HabilitarSeminuevos, '0') = '1' AS Mecanico,
       u.ValuadorLegal AND COALESCE(:HabilitarSeminuevos, '0') = '1' AS Legal
FROM Usuarios u WHERE u.IdUsuario = :IdUsuario;

-- Printable prospect data: the document path, served as PDF at urlBase + path.
-- @write GenerarDatosProspecto
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = :IdProspecto);
MERGE INTO Documentos (Ruta, Titulo, Contenido, Creado) KEY (Ruta)
SELECT CONCAT('documentos/prospecto-', p.IdProspecto, '.pdf'),
       CONCAT('Datos del prospecto ', p.IdProspecto),
       CONCAT_WS(CHAR(10),
           CONCAT('Nombre: ', TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno))),
           CONCAT('Empresa: ', COALESCE(p.Empresa, '')),
           CONCAT('Estatus: ', COALESCE(s.Nombre, '')),
           CONCAT('Fuente: ', COALESCE(f.Nombre, '')),
           CONCAT('Ejecutivo: ', COALESCE(TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)), '')),
           CONCAT('Teléfonos: ', COALESCE((SELECT LISTAGG(CONCAT(t.Tipo, ' ', t.Telefono), ', ') FROM ProspectosTelefonos t WHERE t.IdProspecto = p.IdProspecto), '')),
           CONCAT('Correos: ', COALESCE((SELECT LISTAGG(c.eMail, ', ') FROM ProspectosCorreos c WHERE c.IdProspecto = p.IdProspecto), '')),
           CONCAT('Observaciones: ', COALESCE(p.Observaciones, ''))),
       LOCALTIMESTAMP
FROM Prospectos p
LEFT JOIN Status s ON s.IdStatus = p.IdStatus
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN Usuarios e ON e.IdUsuario = p.IdEjecutivo
WHERE p.IdProspecto = :IdProspecto;
SELECT CONCAT('documentos/prospecto-', :IdProspecto, '.pdf') AS Ruta;

-- Printable valuation checklist of a prospect's car: the document path.
-- @write GenerarPdfCheck
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = :IdProspecto);
MERGE INTO Documentos (Ruta, Titulo, Contenido, Creado) KEY (Ruta)
SELECT CONCAT('documentos/checklist-', p.IdProspecto, '-', COALESCE(:IdValuacion, '0'), '.pdf'),
       CONCAT('Checklist de valuación ', COALESCE(:IdValuacion, '')),
       CONCAT_WS(CHAR(10),
           CONCAT('Prospecto: ', TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno))),
           CONCAT('Valuación: ', COALESCE(:IdValuacion, '')),
           CONCAT('Distribuidor: ', d.Nombre)),
       LOCALTIMESTAMP
FROM Prospectos p JOIN Distribuidores d ON d.IdDistribuidor = p.IdDistribuidor
WHERE p.IdProspecto = :IdProspecto;
SELECT CONCAT('documentos/checklist-', :IdProspecto, '-', COALESCE(:IdValuacion, '0'), '.pdf') AS Ruta;

-- @write NotificacionMobileLeida
-- @refuse
SELECT 'Notificación no encontrada' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM NotificacionesMobile WHERE IdNotificacion = :IdNotificacion);
UPDATE NotificacionesMobile SET Leida = TRUE WHERE IdNotificacion = :IdNotificacion;

-- The user's profile when it is a sales one (no rows: service): IdPerfil, Perfil.
-- @read Perfiles
SELECT p.IdPerfil, p.Nombre AS Perfil
FROM Usuarios u JOIN Perfiles p ON p.IdPerfil = u.IdPerfil
WHERE u.IdUsuario = :IdUsuario AND p.Area = 'Ventas'
  AND u.IdDistribuidor = COALESCE(:IdDistribuidor, u.IdDistribuidor);

-- Restriction of an application action: IdRestriccion, Aplicacion, Accion, Descripcion.
-- @read Restricciones
SELECT IdRestriccion, Aplicacion, Accion, Descripcion FROM Restricciones
WHERE Aplicacion = :Aplicacion AND Accion = :Accion;

-- Whether a restriction is active for a user: IdRestriccion, IdUsuario, Activa.
-- @read RestriccionesUsuarios
SELECT IdRestriccion, IdUsuario, Activa FROM RestriccionesUsuarios
WHERE IdUsuario = :IdUsuario AND IdRestriccion = :IdRestriccion;

-- Test-drive routes of the requesting user's distributor: IdRuta, Nombre, Polyline.
-- @read Rutas
SELECT IdRuta, Nombre, Polyline FROM Rutas
WHERE Activo AND IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)
ORDER BY Nombre;

-- Connection check.
-- @read Test
SELECT 'OK' AS Estado, FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm:ss') AS Fecha;

-- One row per check: Invalido (1 = refused), Mensaje.
-- @read ValidarCorreo
SELECT CASE WHEN :Email IS NULL THEN 0
            WHEN NOT REGEXP_LIKE(:Email, '^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}$') THEN 1
            WHEN EXISTS (SELECT 1 FROM DominiosInvalidos WHERE LOWER(:Email) LIKE CONCAT('%@', Dominio)) THEN 1
            ELSE 0 END AS Invalido,
       CASE WHEN :Email IS NULL THEN ''
            WHEN NOT REGEXP_LIKE(:Email, '^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}$') THEN 'Formato de correo inválido'
            WHEN EXISTS (SELECT 1 FROM DominiosInvalidos WHERE LOWER(:Email) LIKE CONCAT('%@', Dominio)) THEN 'El dominio del correo no es válido'
            ELSE '' END AS Mensaje;

-- @read ValidarNombreInvalido
SELECT CASE WHEN :Filtro IS NULL THEN 0
            WHEN EXISTS (SELECT 1 FROM NombresInvalidos WHERE Valor = UPPER(TRIM(:Filtro))) THEN 1
            WHEN REGEXP_LIKE(:Filtro, '[0-9]') THEN 1
            ELSE 0 END AS Invalido,
       CASE WHEN :Filtro IS NULL THEN ''
            WHEN EXISTS (SELECT 1 FROM NombresInvalidos WHERE Valor = UPPER(TRIM(:Filtro))) THEN CONCAT('El nombre ', :Filtro, ' no es válido')
            WHEN REGEXP_LIKE(:Filtro, '[0-9]') THEN 'El nombre no debe contener números'
            ELSE '' END AS Mensaje;

-- A prospect's phone: not the executive's own, the country's length, not one digit repeated.
-- Third column: phone type suggested to the app (none).
-- @read ValidarTelefono
SELECT CASE WHEN v.Telefono IS NULL THEN 0
            WHEN v.Ejecutivo IS NOT NULL AND LOCATE(v.Telefono, v.Ejecutivo) > 0 THEN 1
            WHEN NOT REGEXP_LIKE(v.Telefono, '^[0-9]+$') THEN 1
            WHEN LENGTH(v.Telefono) <> v.Longitud THEN 1
            WHEN REGEXP_LIKE(v.Telefono, '^(.)\1+$') THEN 1
            ELSE 0 END AS Invalido,
       CASE WHEN v.Telefono IS NULL THEN ''
            WHEN v.Ejecutivo IS NOT NULL AND LOCATE(v.Telefono, v.Ejecutivo) > 0 THEN 'No puede registrar el teléfono del ejecutivo'
            WHEN NOT REGEXP_LIKE(v.Telefono, '^[0-9]+$') THEN 'El teléfono sólo admite números'
            WHEN LENGTH(v.Telefono) <> v.Longitud THEN CONCAT('El teléfono debe tener ', v.Longitud, ' dígitos')
            WHEN REGEXP_LIKE(v.Telefono, '^(.)\1+$') THEN 'El teléfono no es válido'
            ELSE '' END AS Mensaje,
       CAST(NULL AS VARCHAR) AS TipoTelefono
FROM (SELECT :Telefono AS Telefono, :TelefonoEjecutivo AS Ejecutivo,
             COALESCE((SELECT LongitudTelefono FROM Paises WHERE IdPais = :IdPais), 10) AS Longitud) v;
