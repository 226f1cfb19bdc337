-- Stand-in for the dealer backend, used-car inventory and its photos,
-- publication of the inventory and its status, inventory query, sales (with the address catalogs
-- of the billing data), closing confirmation and quotes. Format: README.md. Reply columns are in the order the app reads them
-- by position (inventory/*, publicacion/*, estatusPublicacion/*, inventarioNuevo/*, ventas/*,
-- proforma/*, cierre/*); tables read by column name say so.
-- Photos and publication pages live on urlPublication (www.dealerhub.example), a fixed host of the
-- app: the URLs here name that host.

-- ============================================================================ setup

-- ---------------------------------------------------------------- inventory and photos
ALTER TABLE Inventario ADD COLUMN IF NOT EXISTS Modificado TIMESTAMP DEFAULT LOCALTIMESTAMP;
ALTER TABLE Inventario ADD COLUMN IF NOT EXISTS PrecioPublicacion DECIMAL(12, 2);
UPDATE Inventario SET Modificado = CAST(Ingreso AS TIMESTAMP);
UPDATE Inventario SET PrecioPublicacion = PrecioVenta - 5000 WHERE Seminuevo;

-- Photos of a car. The legacy screens send their own ids (VIN + number + slot) and the slot as
-- Tipo; the publication mosaic shows them in Orden. Imagen is the Base64 content.
CREATE TABLE InventarioFotos (
    IdFoto VARCHAR(60) PRIMARY KEY,
    VIN VARCHAR(17) NOT NULL,
    Nombre VARCHAR(100) NOT NULL,
    Tipo INT DEFAULT 0 NOT NULL,
    Orden INT DEFAULT 1 NOT NULL,
    Principal BOOLEAN DEFAULT FALSE NOT NULL,
    Imagen CLOB,
    IdCalificacion VARCHAR(10),
    Modificado TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);

-- Sites the inventory is published on, and each car's publication on each site.
CREATE TABLE InterfacesPublicacion (
    IdInterfaz VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    Url VARCHAR(200) NOT NULL,
    Limite INT NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);

CREATE TABLE InventarioPublicaciones (
    VIN VARCHAR(17) NOT NULL,
    IdInterfaz VARCHAR(10) NOT NULL REFERENCES InterfacesPublicacion,
    Status VARCHAR(20) NOT NULL,
    Url VARCHAR(200),
    Mensaje VARCHAR(200),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    PRIMARY KEY (VIN, IdInterfaz)
);

-- A car of the inventory with the names of its catalogs (ListaDeInventario columns 0 to 22).
CREATE VIEW InventarioVista AS
SELECT i.NoSerie, i.NoMotor, i.NoInventario, i.IdMarca, m.Nombre AS Marca, i.IdAuto, a.Nombre AS Auto,
       i.IdProducto, p.Nombre AS Producto, i.IdColor, c.Nombre AS Color, i.IdColorInterior,
       ci.Nombre AS ColorInterior, i.Modelo, i.Kilometraje, i.PrecioCompra, i.PrecioVenta, i.Ingreso,
       i.IdCalificacion, CAST(NULL AS VARCHAR(10)) AS IdPlanta, CAST(NULL AS VARCHAR(10)) AS IdEstado,
       i.Modificado, i.Observaciones, i.IdDistribuidor, i.Seminuevo, i.Vendido
FROM Inventario i
JOIN Marcas m ON m.IdMarca = i.IdMarca
JOIN Autos a ON a.IdAuto = i.IdAuto
JOIN Productos p ON p.IdProducto = i.IdProducto
LEFT JOIN Colores c ON c.IdColor = i.IdColor
LEFT JOIN Colores ci ON ci.IdColor = i.IdColorInterior;

-- A 16x16 PNG (the content of every seeded photo).
SET @png = 'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGOQ9+shCTGMahjVMHw1AAD0VPkBhp9RHwAAAABJRU5ErkJggg==';
INSERT INTO InventarioFotos (IdFoto, VIN, Nombre, Tipo, Orden, Principal, Imagen, IdCalificacion) VALUES
    ('F10-0101', '3ARC25SND00000001', 'SND0001-frente.png', 0, 1, TRUE, @png, 'A'),
    ('F10-0102', '3ARC25SND00000001', 'SND0001-lateral.png', 1, 2, FALSE, @png, 'A'),
    ('F10-0103', '3ARC25SND00000001', 'SND0001-trasera.png', 2, 3, FALSE, @png, 'A'),
    ('F10-0104', '3ARC25SND00000001', 'SND0001-interior.png', 3, 4, FALSE, @png, 'A'),
    ('F10-0401', '3ARC24CMB00000004', 'CMB0004-frente.png', 0, 1, TRUE, @png, 'B'),
    ('F10-0402', '3ARC24CMB00000004', 'CMB0004-lateral.png', 1, 2, FALSE, @png, 'B'),
    ('F10-0403', '3ARC24CMB00000004', 'CMB0004-tablero.png', 2, 3, FALSE, @png, 'B'),
    ('F10-0501', '3BOR23AUR00000005', 'AUR0005-frente.png', 0, 1, TRUE, @png, 'B'),
    ('F10-0502', '3BOR23AUR00000005', 'AUR0005-trasera.png', 1, 2, FALSE, @png, 'B');

INSERT INTO InterfacesPublicacion VALUES
    ('I01', 'Sitio web de la agencia', 'https://www.dealerhub.example/seminuevos/', 50, TRUE),
    ('I02', 'Portal de autos', 'https://autos.portal.example/anuncio/', 20, TRUE);

INSERT INTO InventarioPublicaciones (VIN, IdInterfaz, Status, Url, Mensaje, Fecha) VALUES
    ('3ARC25SND00000001', 'I01', 'Publicado', 'https://www.dealerhub.example/seminuevos/3ARC25SND00000001', NULL, DATEADD(DAY, -20, LOCALTIMESTAMP)),
    ('3ARC25SND00000001', 'I02', 'Publicado', 'https://autos.portal.example/anuncio/3ARC25SND00000001', NULL, DATEADD(DAY, -19, LOCALTIMESTAMP)),
    ('3ARC25SND00000002', 'I01', 'Error', NULL, 'El auto no tiene fotos', DATEADD(DAY, -10, LOCALTIMESTAMP)),
    ('3ARC24CMB00000004', 'I01', 'Publicado', 'https://www.dealerhub.example/seminuevos/3ARC24CMB00000004', NULL, DATEADD(DAY, -50, LOCALTIMESTAMP)),
    ('3ARC24CMB00000004', 'I02', 'Pendiente', NULL, 'En revisión del portal', DATEADD(DAY, -2, LOCALTIMESTAMP)),
    ('3BOR23AUR00000005', 'I01', 'Pendiente', NULL, 'En revisión', DATEADD(DAY, -1, LOCALTIMESTAMP));

-- Pages the publication screens show in their WebView (on urlPublication).
MERGE INTO Configuracion (Proceso, Variable, Valor, Editable) KEY (Proceso, Variable) VALUES
    ('Publicacion', 'Url', 'https://www.dealerhub.example/performance/mobile/preowned/index.html', FALSE),
    ('ReportePublicacion', 'Url', 'https://www.dealerhub.example/performance/mobile/preowned/report.html', FALSE),
    ('AltaDelAuto', 'Url', 'https://www.dealerhub.example/performance/mobile/preowned/new.html', FALSE);

-- ---------------------------------------------------------------- sales
-- Extended warranties (garantia).
CREATE TABLE GarantiasExtendidas (
    IdGarantia VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
INSERT INTO GarantiasExtendidas VALUES
    ('GE0', 'Sin garantía extendida', TRUE),
    ('GE1', 'Garantía extendida 1 año', TRUE),
    ('GE2', 'Garantía extendida 2 años', TRUE),
    ('GE9', 'Garantía anterior', FALSE);

-- Address catalogs of the billing data: states (or provinces), municipalities (or localities)
-- and neighbourhoods. MX picks them by name, AR by id.
CREATE TABLE DireccionesEstados (
    IdEstado VARCHAR(10) PRIMARY KEY,
    IdPais VARCHAR(10) NOT NULL REFERENCES Paises,
    Nombre VARCHAR(100) NOT NULL
);
CREATE TABLE DireccionesMunicipios (
    IdMunicipio VARCHAR(10) PRIMARY KEY,
    IdEstado VARCHAR(10) NOT NULL REFERENCES DireccionesEstados,
    Nombre VARCHAR(100) NOT NULL
);
CREATE TABLE DireccionesColonias (
    IdColonia VARCHAR(10) PRIMARY KEY,
    IdMunicipio VARCHAR(10) NOT NULL REFERENCES DireccionesMunicipios,
    Nombre VARCHAR(100) NOT NULL,
    CP VARCHAR(10)
);
MERGE INTO Paises KEY (IdPais) VALUES ('AR', 'Argentina', 'America/Argentina/Buenos_Aires', 10);
INSERT INTO DireccionesEstados VALUES
    ('E14', 'MX', 'Jalisco'), ('E09', 'MX', 'Ciudad de México'), ('E19', 'MX', 'Nuevo León'),
    ('AR01', 'AR', 'Buenos Aires'), ('AR14', 'AR', 'Córdoba');
INSERT INTO DireccionesMunicipios VALUES
    ('M14039', 'E14', 'Guadalajara'), ('M14120', 'E14', 'Zapopan'), ('M14098', 'E14', 'San Pedro Tlaquepaque'),
    ('M09015', 'E09', 'Cuauhtémoc'), ('M09016', 'E09', 'Miguel Hidalgo'),
    ('M19039', 'E19', 'Monterrey'),
    ('AR0101', 'AR01', 'La Plata'), ('AR1401', 'AR14', 'Villa Carlos Paz');
INSERT INTO DireccionesColonias VALUES
    ('C1403901', 'M14039', 'Americana', '44160'), ('C1403902', 'M14039', 'Providencia', '44630'),
    ('C1412001', 'M14120', 'Ciudad Granja', '45010'), ('C1412002', 'M14120', 'Puerta de Hierro', '45116'),
    ('C1409801', 'M14098', 'Centro', '45500'),
    ('C0901501', 'M09015', 'Roma Norte', '06700'), ('C0901601', 'M09016', 'Polanco', '11560'),
    ('C1903901', 'M19039', 'Obispado', '64060');

-- A registered sale (GuardaVenta). Confirmado stays NULL until the closing is confirmed (TRUE) or
-- rejected (FALSE) by the profile of MonitorBDC/ConfirmarEnCierrePor. IdVentaResumen is the row of
-- the prospect summary's sales (ProspectosVentas) the sale added.
CREATE TABLE VentasRegistradas (
    IdVenta INT GENERATED BY DEFAULT AS IDENTITY (START WITH 9001) PRIMARY KEY,
    IdVentaResumen INT,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    IdEjecutivo VARCHAR(10),
    NoSerie VARCHAR(17) NOT NULL,
    NoMotor VARCHAR(30),
    NoInventario VARCHAR(20),
    Pedido VARCHAR(30),
    Factura VARCHAR(30),
    Facturada TIMESTAMP,
    Entrega TIMESTAMP,
    IdGarantia VARCHAR(10),
    IdMarca VARCHAR(3),
    IdAuto VARCHAR(10),
    IdProducto VARCHAR(10),
    IdColor VARCHAR(10),
    Modelo INT,
    IdTipoDeVenta VARCHAR(10),
    IdTipoDeCompra VARCHAR(10),
    Certificado VARCHAR(30),
    Placas VARCHAR(15),
    Usado BOOLEAN,
    Seguro BOOLEAN,
    Sustituye BOOLEAN,
    IdTipoPersona VARCHAR(10),
    RFC VARCHAR(20),
    Observaciones VARCHAR(500),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
    Confirmado BOOLEAN,
    IdConfirmo VARCHAR(10),
    FechaConfirmacion TIMESTAMP
);
-- Two closings waiting for the manager: Roberto Hernández's Brisa and Andrés Torres' Glaciar.
INSERT INTO VentasRegistradas (IdVenta, IdProspecto, IdEjecutivo, NoSerie, NoMotor, NoInventario, Pedido, Factura,
        Facturada, IdGarantia, IdMarca, IdAuto, IdProducto, IdColor, Modelo, IdTipoDeVenta, IdTipoDeCompra, Fecha) VALUES
    (9001, 1002, 'U002', '3ARC25BRS00000011', 'M25BRS0011', NULL, 'PED-1002', 'FAC-1002',
        DATEADD(DAY, -1, LOCALTIMESTAMP), 'GE1', 'A01', 'AU02', 'P004', 'C04', 2025, 'TV02', 'CO2', DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (9002, 1006, 'U001', '3BOR25GLC00000010', 'M25GLC0010', NULL, 'PED-1006', 'FAC-1006',
        DATEADD(HOUR, -3, LOCALTIMESTAMP), 'GE0', 'A02', 'AU04', 'P008', 'C08', 2025, 'TV01', 'CO1', DATEADD(HOUR, -3, LOCALTIMESTAMP));
ALTER TABLE VentasRegistradas ALTER COLUMN IdVenta RESTART WITH 9003;

-- ---------------------------------------------------------------- quotes
-- Exchange rates and the discount of the quote screen: list prices are the product's price in
-- pesos over TipoCambioPesos, in dollars; soles are dollars times TipoCambioSoles.
CREATE TABLE ParametrosProforma (
    Variable VARCHAR(30) PRIMARY KEY,
    Valor DECIMAL(12, 4) NOT NULL
);
INSERT INTO ParametrosProforma VALUES
    ('TipoCambioPesos', 17.0000), ('TipoCambioSoles', 3.7500), ('DescuentoPorcentaje', 3.0000);

-- Accessories (IdAuto NULL: for every car) and their colours.
CREATE TABLE AccesoriosCatalogo (
    IdAccesorio VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(100) NOT NULL,
    IdAuto VARCHAR(10) REFERENCES Autos,
    PrecioDolares DECIMAL(12, 2) NOT NULL,
    MostrarColor BOOLEAN DEFAULT FALSE NOT NULL,
    Observaciones VARCHAR(200),
    Activo BOOLEAN DEFAULT TRUE NOT NULL
);
INSERT INTO AccesoriosCatalogo VALUES
    ('AC01', 'Tapetes de uso rudo', NULL, 120.00, FALSE, 'Juego de 4 piezas', TRUE),
    ('AC02', 'Rines deportivos 18"', NULL, 950.00, TRUE, NULL, TRUE),
    ('AC03', 'Portaequipaje de techo', 'AU03', 480.00, TRUE, 'Solo Cumbre', TRUE),
    ('AC04', 'Película de seguridad', NULL, 150.00, FALSE, NULL, TRUE),
    ('AC05', 'Estribos laterales', 'AU04', 610.00, FALSE, NULL, TRUE);

CREATE TABLE ColoresAccesorios (
    IdColor VARCHAR(10) PRIMARY KEY,
    Nombre VARCHAR(50) NOT NULL
);
INSERT INTO ColoresAccesorios VALUES ('CA1', 'Negro mate'), ('CA2', 'Plata'), ('CA3', 'Grafito');

-- A quote of a prospect and its accessories. Importe is quantity times unit price, in dollars.
CREATE TABLE Cotizaciones (
    IdCotizacion INT GENERATED BY DEFAULT AS IDENTITY (START WITH 701) PRIMARY KEY,
    IdProspecto INT NOT NULL REFERENCES Prospectos,
    IdUsuario VARCHAR(10),
    IdProducto VARCHAR(10) REFERENCES Productos,
    IdColor VARCHAR(10),
    Modelo INT,
    PrecioListaD DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    DescuentoD DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    DescuentoAgencia DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    PrecioFinal DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    FleteD DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    TramitePlacas BOOLEAN DEFAULT FALSE NOT NULL,
    Total DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    Observaciones VARCHAR(500),
    Fecha TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL
);
CREATE TABLE CotizacionesAccesorios (
    IdCotizacion INT NOT NULL REFERENCES Cotizaciones ON DELETE CASCADE,
    Renglon INT NOT NULL,
    IdAccesorio VARCHAR(10) NOT NULL,
    Importe DECIMAL(12, 2) NOT NULL,
    Precio DECIMAL(12, 2) NOT NULL,
    IdColor VARCHAR(10),
    PRIMARY KEY (IdCotizacion, Renglon)
);
INSERT INTO Cotizaciones (IdCotizacion, IdProspecto, IdUsuario, IdProducto, IdColor, Modelo, PrecioListaD, DescuentoD,
        PrecioFinal, Total, Observaciones, Fecha) VALUES
    (701, 1002, 'U002', 'P004', 'C04', 2025, 17052.94, 0, 0, 17172.94, 'Flotilla: precio por unidad', DATEADD(DAY, -3, LOCALTIMESTAMP)),
    (702, 1002, 'U002', 'P005', 'C01', 2025, 18817.65, 564.53, 0, 18253.12, NULL, DATEADD(DAY, -1, LOCALTIMESTAMP));
INSERT INTO CotizacionesAccesorios VALUES (701, 0, 'AC01', 120.00, 120.00, NULL);
ALTER TABLE Cotizaciones ALTER COLUMN IdCotizacion RESTART WITH 703;

-- ============================================================================ inventory (legacy)

-- Used cars of the requesting distributor (or the car of NoSerie, used or not), unsold. Columns
-- 0-22: NoSerie, NoMotor, NoInventario, IdMarca, Marca, IdAuto, Auto, IdProducto, Producto,
-- IdColor, Color, IdColorInterior, ColorInterior, Modelo, Kilometraje, PrecioCompra, PrecioVenta,
-- Ingreso, IdCalificacion, IdPlanta, IdEstado, Modificado, Observaciones; then, with
-- MostrarInterfaces, six columns per publication of the car (Interfaz, Principal, IdFoto of the
-- main photo, Status, Url, Mensaje). A car has at most two publications (one per site), so its
-- row carries 23, 29 or 35 columns.
-- @read ListaDeInventario
SELECT v.NoSerie, v.NoMotor, v.NoInventario, v.IdMarca, v.Marca, v.IdAuto, v.Auto, v.IdProducto, v.Producto,
       v.IdColor, v.Color, v.IdColorInterior, v.ColorInterior, v.Modelo, v.Kilometraje, v.PrecioCompra, v.PrecioVenta,
       v.Ingreso, v.IdCalificacion, v.IdPlanta, v.IdEstado, v.Modificado, v.Observaciones
FROM InventarioVista v
WHERE v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (v.Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR v.NoSerie = :NoSerie)
  AND (COALESCE(:MostrarInterfaces, '0') <> '1'
       OR NOT EXISTS (SELECT 1 FROM InventarioPublicaciones pu WHERE pu.VIN = v.NoSerie))
ORDER BY v.Marca, v.NoSerie;
SELECT v.NoSerie, v.NoMotor, v.NoInventario, v.IdMarca, v.Marca, v.IdAuto, v.Auto, v.IdProducto, v.Producto,
       v.IdColor, v.Color, v.IdColorInterior, v.ColorInterior, v.Modelo, v.Kilometraje, v.PrecioCompra, v.PrecioVenta,
       v.Ingreso, v.IdCalificacion, v.IdPlanta, v.IdEstado, v.Modificado, v.Observaciones,
       f1.Nombre AS Interfaz, '1' AS Principal,
       (SELECT fo.IdFoto FROM InventarioFotos fo WHERE fo.VIN = v.NoSerie ORDER BY fo.Principal DESC, fo.Orden FETCH FIRST 1 ROW ONLY) AS IdFoto,
       p1.Status, p1.Url, p1.Mensaje
FROM InventarioVista v
JOIN InventarioPublicaciones p1 ON p1.VIN = v.NoSerie
JOIN InterfacesPublicacion f1 ON f1.IdInterfaz = p1.IdInterfaz
WHERE v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (v.Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR v.NoSerie = :NoSerie)
  AND :MostrarInterfaces = '1'
  AND (SELECT COUNT(*) FROM InventarioPublicaciones pu WHERE pu.VIN = v.NoSerie) = 1
ORDER BY v.Marca, v.NoSerie;
SELECT v.NoSerie, v.NoMotor, v.NoInventario, v.IdMarca, v.Marca, v.IdAuto, v.Auto, v.IdProducto, v.Producto,
       v.IdColor, v.Color, v.IdColorInterior, v.ColorInterior, v.Modelo, v.Kilometraje, v.PrecioCompra, v.PrecioVenta,
       v.Ingreso, v.IdCalificacion, v.IdPlanta, v.IdEstado, v.Modificado, v.Observaciones,
       f1.Nombre AS Interfaz, '1' AS Principal,
       (SELECT fo.IdFoto FROM InventarioFotos fo WHERE fo.VIN = v.NoSerie ORDER BY fo.Principal DESC, fo.Orden FETCH FIRST 1 ROW ONLY) AS IdFoto,
       p1.Status, p1.Url, p1.Mensaje,
       f2.Nombre AS Interfaz2, '1' AS Principal2,
       (SELECT fo.IdFoto FROM InventarioFotos fo WHERE fo.VIN = v.NoSerie ORDER BY fo.Principal DESC, fo.Orden FETCH FIRST 1 ROW ONLY) AS IdFoto2,
       p2.Status AS Status2, p2.Url AS Url2, p2.Mensaje AS Mensaje2
FROM InventarioVista v
JOIN InventarioPublicaciones p1 ON p1.VIN = v.NoSerie
JOIN InventarioPublicaciones p2 ON p2.VIN = v.NoSerie AND p2.IdInterfaz > p1.IdInterfaz
JOIN InterfacesPublicacion f1 ON f1.IdInterfaz = p1.IdInterfaz
JOIN InterfacesPublicacion f2 ON f2.IdInterfaz = p2.IdInterfaz
WHERE v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (v.Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR v.NoSerie = :NoSerie)
  AND :MostrarInterfaces = '1'
  AND (SELECT COUNT(*) FROM InventarioPublicaciones pu WHERE pu.VIN = v.NoSerie) = 2
ORDER BY v.Marca, v.NoSerie;

-- Saves a car from the add, edit and sync screens; a new VIN is a used car of the requesting
-- distributor. Make and car come from the version.
-- @write Inventario
-- @refuse
SELECT 'Ingrese el VIN' FROM (VALUES (1)) WHERE :NoSerie IS NULL;
-- @refuse
SELECT 'La versión seleccionada no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Productos WHERE IdProducto = :IdProducto);
-- @refuse
SELECT CONCAT('El auto con VIN ', NoSerie, ' ya fue vendido') FROM Inventario WHERE NoSerie = :NoSerie AND Vendido;
MERGE INTO Inventario (NoSerie, NoMotor, NoInventario, IdDistribuidor, IdMarca, IdAuto, IdProducto, IdColor,
        IdColorInterior, Modelo, Kilometraje, PrecioCompra, PrecioVenta, Ingreso, IdCalificacion, Seminuevo,
        Observaciones, Modificado) KEY (NoSerie)
SELECT :NoSerie, :NoMotor, :NoInventario,
       COALESCE((SELECT IdDistribuidor FROM Inventario WHERE NoSerie = :NoSerie), :service.IdDistribuidor),
       a.IdMarca, a.IdAuto, p.IdProducto, :IdColor, :IdColorInterior, COALESCE(CAST(:Modelo AS INT), p.Modelo),
       COALESCE(CAST(CAST(:Kilometraje AS DECIMAL(12, 2)) AS INT), 0), CAST(:PrecioCompra AS DECIMAL(12, 2)),
       CAST(:PrecioVenta AS DECIMAL(12, 2)), COALESCE(CAST(LEFT(:Ingreso, 10) AS DATE), CURRENT_DATE),
       :IdCalificacion, COALESCE((SELECT Seminuevo FROM Inventario WHERE NoSerie = :NoSerie), TRUE), :Observaciones,
       COALESCE(CAST(:Modificado AS TIMESTAMP), LOCALTIMESTAMP)
FROM Productos p JOIN Autos a ON a.IdAuto = p.IdAuto
WHERE p.IdProducto = :IdProducto;
-- @message
SELECT 'Inventario registrado correctamente';

-- Photos of a car for the legacy sync: 0 IdFoto, 1 VIN, 2 Nombre, 3 Principal, then Tipo and
-- Imagen (read by name).
-- @read InventarioFotoImagen
SELECT IdFoto, VIN, Nombre, Principal, Tipo, Imagen
FROM InventarioFotos WHERE VIN = :VIN ORDER BY Orden, IdFoto;

-- A photo sent by the legacy detail screen or sync (one per request).
-- @write InventarioFotoImagen
-- @refuse
SELECT CONCAT('El auto ', :VIN, ' no está en el inventario') FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Inventario WHERE NoSerie = :VIN);
-- @refuse
SELECT 'La foto no tiene contenido' FROM (VALUES (1)) WHERE :Imagen IS NULL OR :Nombre IS NULL;
MERGE INTO InventarioFotos (IdFoto, VIN, Nombre, Tipo, Orden, Principal, Imagen, IdCalificacion, Modificado) KEY (IdFoto)
VALUES (:IdFoto, :VIN, :Nombre, COALESCE(CAST(:Tipo AS INT), 0),
        COALESCE((SELECT Orden FROM InventarioFotos WHERE IdFoto = :IdFoto), COALESCE(CAST(:Tipo AS INT), 0) + 1),
        COALESCE(:Principal, '0') = '1', :Imagen, :IdCalificacion, COALESCE(CAST(:Modificado AS TIMESTAMP), LOCALTIMESTAMP));
UPDATE Inventario SET Modificado = LOCALTIMESTAMP WHERE NoSerie = :VIN;
-- @message
SELECT 'Imagen registrada correctamente';

-- Main photo flag of a photo (legacy form request, one row per photo).
-- @write InventarioFotoImagenPrincipal
UPDATE InventarioFotos SET Principal = (COALESCE(:Principal, '0') = '1'), Modificado = LOCALTIMESTAMP
WHERE IdFoto = :IdFoto AND VIN = :VIN;

-- @write InventarioFotoImagenDelete
DELETE FROM InventarioFotos WHERE IdFoto = :IdFoto AND VIN = :VIN;

-- Publishes the requesting distributor's used cars (or the car of NoSerie) on every active site:
-- a car without photos fails. One line per car and site: 0 Titulo, 1 Detalle, 2 Correcto (1/0),
-- 3 Url.
-- @write PublicarFotos
MERGE INTO InventarioPublicaciones (VIN, IdInterfaz, Status, Url, Mensaje, Fecha) KEY (VIN, IdInterfaz)
SELECT i.NoSerie, f.IdInterfaz,
       CASE WHEN EXISTS (SELECT 1 FROM InventarioFotos fo WHERE fo.VIN = i.NoSerie) THEN 'Publicado' ELSE 'Error' END,
       CASE WHEN EXISTS (SELECT 1 FROM InventarioFotos fo WHERE fo.VIN = i.NoSerie) THEN CONCAT(f.Url, i.NoSerie) END,
       CASE WHEN EXISTS (SELECT 1 FROM InventarioFotos fo WHERE fo.VIN = i.NoSerie) THEN NULL ELSE 'El auto no tiene fotos' END,
       LOCALTIMESTAMP
FROM Inventario i CROSS JOIN InterfacesPublicacion f
WHERE f.Activo AND i.IdDistribuidor = :service.IdDistribuidor AND NOT i.Vendido
  AND (i.Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR i.NoSerie = :NoSerie);
UPDATE Inventario SET Publicado = TRUE
WHERE IdDistribuidor = :service.IdDistribuidor AND NOT Vendido
  AND (Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR NoSerie = :NoSerie)
  AND EXISTS (SELECT 1 FROM InventarioFotos fo WHERE fo.VIN = NoSerie);
SELECT f.Nombre AS Titulo,
       CONCAT(v.Marca, ' ', v.Auto, ' ', v.Modelo, ' (', v.NoSerie, ')', CASE WHEN pu.Mensaje IS NULL THEN '' ELSE CONCAT(': ', pu.Mensaje) END) AS Detalle,
       CASE WHEN pu.Status = 'Publicado' THEN '1' ELSE '0' END AS Correcto, pu.Url
FROM InventarioPublicaciones pu
JOIN InventarioVista v ON v.NoSerie = pu.VIN
JOIN InterfacesPublicacion f ON f.IdInterfaz = pu.IdInterfaz
WHERE f.Activo AND v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (v.Seminuevo OR :NoSerie IS NOT NULL) AND (:NoSerie IS NULL OR v.NoSerie = :NoSerie)
ORDER BY v.NoSerie, f.IdInterfaz;

-- ============================================================================ publication

-- URL of the page each screen shows in its WebView (column 0).
-- @read ConfiguracionPublicacion
SELECT Valor AS Url FROM Configuracion WHERE Proceso = 'Publicacion' AND Variable = 'Url';

-- @read ConfiguracionReportePublicacion
SELECT Valor AS Url FROM Configuracion WHERE Proceso = 'ReportePublicacion' AND Variable = 'Url';

-- @read ConfiguracionAltaDelAuto
SELECT Valor AS Url FROM Configuracion WHERE Proceso = 'AltaDelAuto' AND Variable = 'Url';

-- Photos of a car in display order: 0 IdFoto, 1 VIN, 2 Orden, 3 Tipo, 4 Url, 5 Nombre,
-- 6 Principal.
-- @read InventarioFotosURL
SELECT IdFoto, VIN, Orden, Tipo,
       CONCAT('https://www.dealerhub.example/performance/mobile/preowned/photos/', VIN, '/', Nombre) AS Url,
       Nombre, Principal
FROM InventarioFotos WHERE VIN = :VIN ORDER BY Orden, IdFoto;

-- New display order: IdFoto1 is shown first, IdFoto2 second, ... (up to 30 photos).
-- @write CambiarOrdenFotos
-- @refuse
SELECT 'No se recibieron fotos' FROM (VALUES (1)) WHERE :IdFoto1 IS NULL;
UPDATE InventarioFotos SET Modificado = LOCALTIMESTAMP, Orden = CASE IdFoto
    WHEN :IdFoto1 THEN 1 WHEN :IdFoto2 THEN 2 WHEN :IdFoto3 THEN 3 WHEN :IdFoto4 THEN 4 WHEN :IdFoto5 THEN 5
    WHEN :IdFoto6 THEN 6 WHEN :IdFoto7 THEN 7 WHEN :IdFoto8 THEN 8 WHEN :IdFoto9 THEN 9 WHEN :IdFoto10 THEN 10
    WHEN :IdFoto11 THEN 11 WHEN :IdFoto12 THEN 12 WHEN :IdFoto13 THEN 13 WHEN :IdFoto14 THEN 14 WHEN :IdFoto15 THEN 15
    WHEN :IdFoto16 THEN 16 WHEN :IdFoto17 THEN 17 WHEN :IdFoto18 THEN 18 WHEN :IdFoto19 THEN 19 WHEN :IdFoto20 THEN 20
    WHEN :IdFoto21 THEN 21 WHEN :IdFoto22 THEN 22 WHEN :IdFoto23 THEN 23 WHEN :IdFoto24 THEN 24 WHEN :IdFoto25 THEN 25
    WHEN :IdFoto26 THEN 26 WHEN :IdFoto27 THEN 27 WHEN :IdFoto28 THEN 28 WHEN :IdFoto29 THEN 29 WHEN :IdFoto30 THEN 30
    ELSE Orden END
WHERE IdFoto IN (:IdFoto1, :IdFoto2, :IdFoto3, :IdFoto4, :IdFoto5, :IdFoto6, :IdFoto7, :IdFoto8, :IdFoto9, :IdFoto10,
                 :IdFoto11, :IdFoto12, :IdFoto13, :IdFoto14, :IdFoto15, :IdFoto16, :IdFoto17, :IdFoto18, :IdFoto19, :IdFoto20,
                 :IdFoto21, :IdFoto22, :IdFoto23, :IdFoto24, :IdFoto25, :IdFoto26, :IdFoto27, :IdFoto28, :IdFoto29, :IdFoto30);
-- @message
SELECT 'Orden de fotos actualizado';

-- Deletes the photos IdFoto1..IdFotoN of the car VIN (up to 30).
-- @write EliminarFotosInventario
-- @refuse
SELECT 'No se recibieron fotos' FROM (VALUES (1)) WHERE :IdFoto1 IS NULL;
DELETE FROM InventarioFotos
WHERE VIN = :VIN
  AND IdFoto IN (:IdFoto1, :IdFoto2, :IdFoto3, :IdFoto4, :IdFoto5, :IdFoto6, :IdFoto7, :IdFoto8, :IdFoto9, :IdFoto10,
                 :IdFoto11, :IdFoto12, :IdFoto13, :IdFoto14, :IdFoto15, :IdFoto16, :IdFoto17, :IdFoto18, :IdFoto19, :IdFoto20,
                 :IdFoto21, :IdFoto22, :IdFoto23, :IdFoto24, :IdFoto25, :IdFoto26, :IdFoto27, :IdFoto28, :IdFoto29, :IdFoto30);
-- @message
SELECT 'Fotos eliminadas correctamente';

-- The valuation (the valuation part's Valuaciones) of a car added to the inventory moves to Status (4: car
-- taken).
-- @write ActualizaStatusValuacion
-- @refuse
SELECT 'La valuación no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Valuaciones WHERE IdValuacion = CAST(:IdValuacion AS INT));
UPDATE Valuaciones SET IdStatus = :Status WHERE IdValuacion = CAST(:IdValuacion AS INT);

-- ============================================================================ publication status

-- One row for the inventory (name and number of cars in column 9), then one per site:
-- 0 IdInterfaz, 1 Nombre, 2 Url, 3 Activo, 4 cars on the site, 5 last change, 6 published,
-- 7 pending, 8 errors, 9 limit.
-- @read InterfacesInventario
SELECT '0' AS IdInterfaz, 'Inventario' AS Nombre, NULL AS Url, '1' AS Activo, COUNT(*) AS Total, NULL AS Fecha,
       NULL AS Publicados, NULL AS Pendientes, NULL AS Errores, COUNT(*) AS Limite
FROM Inventario WHERE IdDistribuidor = :service.IdDistribuidor AND NOT Vendido;
SELECT f.IdInterfaz, f.Nombre, f.Url, f.Activo, COUNT(i.NoSerie) AS Total, MAX(pu.Fecha) AS Fecha,
       SUM(CASE WHEN i.NoSerie IS NOT NULL AND pu.Status = 'Publicado' THEN 1 ELSE 0 END) AS Publicados,
       SUM(CASE WHEN i.NoSerie IS NOT NULL AND pu.Status = 'Pendiente' THEN 1 ELSE 0 END) AS Pendientes,
       SUM(CASE WHEN i.NoSerie IS NOT NULL AND pu.Status = 'Error' THEN 1 ELSE 0 END) AS Errores,
       f.Limite
FROM InterfacesPublicacion f
LEFT JOIN InventarioPublicaciones pu ON pu.IdInterfaz = f.IdInterfaz
LEFT JOIN Inventario i ON i.NoSerie = pu.VIN AND i.IdDistribuidor = :service.IdDistribuidor AND NOT i.Vendido
GROUP BY f.IdInterfaz, f.Nombre, f.Url, f.Activo, f.Limite
ORDER BY f.IdInterfaz;

-- Cars of a site by state (Tipo 1 published, 2 pending, 3 errors): 0 No, 1 VIN, 2 Auto, 3 Modelo,
-- 4 Versión, 5 classification (none: a flat list), 6 photos.
-- @read DetalleInventario
SELECT ROW_NUMBER() OVER (ORDER BY v.Marca, v.NoSerie) AS No, v.NoSerie AS Vin, CONCAT(v.Marca, ' ', v.Auto) AS Auto,
       v.Modelo, v.Producto AS Version, CAST(NULL AS VARCHAR(20)) AS Clasificacion,
       (SELECT COUNT(*) FROM InventarioFotos fo WHERE fo.VIN = v.NoSerie) AS Fotos
FROM InventarioPublicaciones pu
JOIN InventarioVista v ON v.NoSerie = pu.VIN
WHERE pu.IdInterfaz = :IdInterfaz AND v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND pu.Status = CASE :Tipo WHEN '1' THEN 'Publicado' WHEN '2' THEN 'Pendiente' ELSE 'Error' END
ORDER BY v.Marca, v.NoSerie;

-- Failed publications: 0 No, 1 VIN, 2 error.
-- @read DetalleInventarioError
SELECT ROW_NUMBER() OVER (ORDER BY pu.VIN, pu.IdInterfaz) AS No, pu.VIN,
       CONCAT(f.Nombre, ': ', COALESCE(pu.Mensaje, 'Error de publicación')) AS Error
FROM InventarioPublicaciones pu
JOIN InterfacesPublicacion f ON f.IdInterfaz = pu.IdInterfaz
JOIN Inventario i ON i.NoSerie = pu.VIN
WHERE pu.Status = 'Error' AND i.IdDistribuidor = :service.IdDistribuidor AND NOT i.Vendido
ORDER BY pu.VIN, pu.IdInterfaz;

-- Information of a published car, three tables read by position: the car (0 VIN, 1-25 its data,
-- 26 the prospect group's title, 27-33 the prospect who holds it), its publications (0 site,
-- 1 classification) and the photos on the site asked for (0 group, 1 photo, 2 status, 3 URL,
-- 4 message).
-- @read ListaDeInventarioPublicacion
SELECT v.NoSerie, v.Marca, v.Auto, v.Modelo, v.Producto, v.Color, v.ColorInterior, NULL AS Placas,
       NULL AS UltimaVerificacion, v.NoInventario, 'Piso de exhibición' AS Ubicacion, 'No' AS AutoDemo,
       FORMATDATETIME(v.Ingreso, 'dd/MM/yyyy') AS Ingreso, CONCAT(DATEDIFF(DAY, v.Ingreso, CURRENT_DATE), ' días') AS Tiempo,
       NULL AS Certificado, CASE WHEN v.Vendido THEN 'Vendido' ELSE 'Disponible' END AS Status, NULL AS Certificado2,
       v.Kilometraje, v.PrecioCompra, v.PrecioVenta, i.PrecioPublicacion AS PrecioOfrecido, NULL AS CostoFinanciero,
       '2' AS Llaves, 'No' AS DemoPagado, CASE WHEN v.Seminuevo THEN 'No' ELSE 'Sí' END AS EsNuevo, 'Sí' AS Activo,
       'Datos del Prospecto' AS GrupoProspecto, NULL AS Apartado, NULL AS TiempoApartado, NULL AS Prospecto,
       NULL AS Ejecutivo, NULL AS StatusProspecto, NULL AS Equipo, v.Observaciones
FROM InventarioVista v JOIN Inventario i ON i.NoSerie = v.NoSerie
WHERE v.NoSerie = :NoSerie;
-- @reply Publicaciones
SELECT f.Nombre AS Interfaz, v.IdCalificacion AS Clasificacion
FROM InventarioPublicaciones pu
JOIN InterfacesPublicacion f ON f.IdInterfaz = pu.IdInterfaz
JOIN InventarioVista v ON v.NoSerie = pu.VIN
WHERE pu.VIN = :NoSerie ORDER BY f.IdInterfaz;
-- @reply PublicacionesFotos
SELECT CONCAT('Fotos en ', f.Nombre) AS Grupo, fo.Nombre AS Foto, pu.Status, pu.Url, pu.Mensaje
FROM InventarioPublicaciones pu
JOIN InterfacesPublicacion f ON f.IdInterfaz = pu.IdInterfaz
JOIN InventarioFotos fo ON fo.VIN = pu.VIN
WHERE pu.VIN = :NoSerie AND (:IdInterfaz IS NULL OR pu.IdInterfaz = :IdInterfaz)
ORDER BY fo.Orden;

-- ============================================================================ inventory query

-- Cars in stock (InventarioInteresados: 0 VIN, 1 version, 2 purchase, 3 publication and 4 sale
-- price, 5 mileage) and prospects interested in them (InventarioInteresadosProspectos:
-- 0 IdProspecto, 1 next follow-up, 2 name, 3 registration date, 4 status, 5 important) for a
-- car and model year, narrowed to a version (IdProducto) and a mileage range (Km: 0 is 0-20,000,
-- 1 is 20,001-40,000, ... 6 is over 120,000). A manager (profile 1) sees every prospect of the
-- distributor, an executive his own.
-- @read InventarioInteresados
SELECT v.NoSerie, v.Producto AS Version, v.PrecioCompra, COALESCE(i.PrecioPublicacion, v.PrecioVenta) AS PrecioPublicacion,
       v.PrecioVenta, v.Kilometraje
FROM InventarioVista v JOIN Inventario i ON i.NoSerie = v.NoSerie
WHERE v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (:IdMarca IS NULL OR v.IdMarca = :IdMarca) AND v.IdAuto = :IdAuto AND v.Modelo = CAST(:Modelo AS INT)
  AND (:IdProducto IS NULL OR v.IdProducto = :IdProducto)
  AND (:Km IS NULL OR (v.Kilometraje >= CASE WHEN CAST(:Km AS INT) = 0 THEN 0 ELSE CAST(:Km AS INT) * 20000 + 1 END
       AND (CAST(:Km AS INT) >= 6 OR v.Kilometraje <= (CAST(:Km AS INT) + 1) * 20000)))
ORDER BY v.Producto, v.NoSerie;
-- @reply InventarioInteresadosProspectos
SELECT p.IdProspecto,
       (SELECT MIN(s.IdSeguimiento) FROM Seguimientos s WHERE s.IdProspecto = p.IdProspecto AND NOT s.Cumplida) AS IdSeguimiento,
       TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Nombre, FORMATDATETIME(p.Creado, 'dd/MM/yyyy') AS Fecha,
       st.Nombre AS Status, p.Importante
FROM Prospectos p
LEFT JOIN Status st ON st.IdStatus = p.IdStatus
WHERE p.IdDistribuidor = :service.IdDistribuidor AND p.Activo AND NOT p.Descartado
  AND (p.IdEjecutivo = :IdUsuario OR (SELECT IdPerfil FROM Usuarios WHERE IdUsuario = :IdUsuario) = '1')
  AND EXISTS (SELECT 1 FROM ProspectosProductosInteres pi WHERE pi.IdProspecto = p.IdProspecto
        AND pi.IdAuto = :IdAuto AND pi.Modelo = CAST(:Modelo AS INT)
        AND (:IdProducto IS NULL OR pi.IdProducto = :IdProducto))
ORDER BY p.Creado DESC;

-- ============================================================================ sale

-- Open cars of interest of the prospect: 0 IdInteres, 1 status, 2 IdProspecto, 3 IdMarca,
-- 4 Marca, 5 IdAuto, 6 Auto, 7 Modelo, 8 IdProducto, 9 Producto, 10 IdColor, 11 Color.
-- @read VentasAbiertasAutoInteres
SELECT pi.IdInteres, 'Abierto' AS Status, pi.IdProspecto, pi.IdMarca, m.Nombre AS Marca, pi.IdAuto, a.Nombre AS Auto,
       pi.Modelo, pi.IdProducto, pr.Nombre AS Producto, pi.IdColor, c.Nombre AS Color
FROM ProspectosProductosInteres pi
LEFT JOIN Marcas m ON m.IdMarca = pi.IdMarca
LEFT JOIN Autos a ON a.IdAuto = pi.IdAuto
LEFT JOIN Productos pr ON pr.IdProducto = pi.IdProducto
LEFT JOIN Colores c ON c.IdColor = pi.IdColor
WHERE pi.IdProspecto = CAST(:IdProspecto AS INT)
  AND NOT EXISTS (SELECT 1 FROM VentasRegistradas vr WHERE vr.IdProspecto = pi.IdProspecto
        AND vr.IdProducto = pi.IdProducto AND COALESCE(vr.Confirmado, TRUE))
ORDER BY pi.IdInteres;

-- The sale screen shows these three catalogs without a placeholder of its own and takes row 0 as
-- "nothing chosen" (position 0 sets no id and fails the warranty check): row 0 is the placeholder.
-- 0 IdGarantia, 1 Nombre, 2 Activo.
-- @read garantia
SELECT NULL AS IdGarantia, '(SELECCIONAR)' AS Nombre, '1' AS Activo;
SELECT IdGarantia, Nombre, Activo FROM GarantiasExtendidas WHERE Activo ORDER BY IdGarantia;

-- Sale types (the prospect part's catalog): 0 id, 1 key, 2 name.
-- @read TiposDeVenta
SELECT NULL AS IdTipoDeVenta, NULL AS Clave, '(SELECCIONAR)' AS Nombre;
SELECT IdTipoDeVenta, Clave, Nombre FROM TiposDeVenta WHERE Activo ORDER BY IdTipoDeVenta;

-- Payment types (the follow-up part's catalog): 0 id, 1 name.
-- @read TipoCompra
SELECT NULL AS IdTipoDeCompra, '(SELECCIONAR)' AS Nombre;
SELECT IdTipoDeCompra, Nombre FROM TiposDeCompra WHERE Activo ORDER BY IdTipoDeCompra;

-- States of the requesting user's country (MX: chosen by name, column 0).
-- @read Estados
SELECT e.Nombre, e.IdEstado FROM DireccionesEstados e
WHERE e.IdPais = COALESCE((SELECT d.IdPais FROM Distribuidores d WHERE d.IdDistribuidor = :service.IdDistribuidor), 'MX')
ORDER BY e.Nombre;

-- Municipalities of a state (by name): 0 name.
-- @read Municipios
SELECT m.Nombre, m.IdMunicipio FROM DireccionesMunicipios m JOIN DireccionesEstados e ON e.IdEstado = m.IdEstado
WHERE e.Nombre = :Estado ORDER BY m.Nombre;

-- Neighbourhoods of a municipality (by name): 0 name, 1 postal code.
-- @read Colonias
SELECT c.Nombre, c.CP FROM DireccionesColonias c JOIN DireccionesMunicipios m ON m.IdMunicipio = c.IdMunicipio
WHERE m.Nombre = :Municipio ORDER BY c.Nombre;

-- Argentina: provinces (0 id, 1 name) and the localities of a province (0 id, 1 name).
-- @read Provincias
SELECT IdEstado, Nombre FROM DireccionesEstados WHERE IdPais = 'AR' ORDER BY Nombre;

-- @read Localidades
SELECT IdMunicipio, Nombre FROM DireccionesMunicipios WHERE IdEstado = :IdProvincia ORDER BY Nombre;

-- Unsold cars of the requesting distributor for a sale, 50 a page (rows limitA+1..limitB):
-- 0 total count, 1 VIN, 2 engine, 3 stock number, 4 make, 5 IdMarca, 6 model year, 7 car,
-- 8 IdAuto, 9 version, 10 IdVersion, 11 colour, 12 IdColor, 13 interior, 14 IdColorInterior,
-- 15 entry date, 16 certificate, 17 invoice, 18 mileage, 19 purchase and 20 sale price (whole).
-- @read InventarioAutos
SELECT COUNT(*) OVER () AS Total, v.NoSerie, v.NoMotor, v.NoInventario, v.Marca, v.IdMarca, v.Modelo, v.Auto, v.IdAuto,
       v.Producto AS Version, v.IdProducto AS IdVersion, v.Color, v.IdColor, v.ColorInterior, v.IdColorInterior,
       FORMATDATETIME(v.Ingreso, 'dd/MM/yyyy') AS Ingreso, NULL AS Certificado, NULL AS Factura, v.Kilometraje,
       CAST(ROUND(v.PrecioCompra, 0) AS BIGINT) AS Compra, CAST(ROUND(v.PrecioVenta, 0) AS BIGINT) AS Venta
FROM InventarioVista v
WHERE v.IdDistribuidor = :service.IdDistribuidor AND NOT v.Vendido
  AND (:serie IS NULL OR v.NoSerie LIKE CONCAT('%', :serie, '%'))
  AND (:idMarca IS NULL OR v.IdMarca = :idMarca)
  AND (:modelo IS NULL OR v.Modelo = CAST(:modelo AS INT))
  AND (:idAuto IS NULL OR v.IdAuto = :idAuto)
  AND (:idVersion IS NULL OR v.IdProducto = :idVersion)
ORDER BY v.Marca, v.Auto, v.NoSerie
OFFSET COALESCE(CAST(:limitA AS INT), 0) ROWS
FETCH NEXT COALESCE(CAST(:limitB AS INT), 50) - COALESCE(CAST(:limitA AS INT), 0) ROWS ONLY;

-- Registers a sale: the car leaves the stock, the prospect becomes a customer (Vendido), its
-- billing data are kept, the summary lists the sale, and the closing waits for confirmation.
-- Answers 0 IdVenta.
-- @write GuardaVenta
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'Ingrese VIN' FROM (VALUES (1)) WHERE :VIN IS NULL;
-- @refuse
SELECT CONCAT('El auto con VIN ', NoSerie, ' ya fue vendido') FROM Inventario WHERE NoSerie = :VIN AND Vendido;
-- @refuse
SELECT CONCAT('El VIN ', NoSerie, ' ya tiene una venta por confirmar') FROM VentasRegistradas
WHERE NoSerie = :VIN AND Confirmado IS NULL;
-- @refuse
SELECT 'Seleccione el auto vendido' FROM (VALUES (1)) WHERE :IdProducto IS NULL;
INSERT INTO ProspectosVentas (IdProspecto, IdEjecutivo, IdProducto, Factura, Placa, NoSerie, Fecha, TipoVenta, Status)
VALUES (CAST(:IdProspecto AS INT), :idUsuario, :IdProducto, :Factura, :Placas, :VIN,
        COALESCE(CAST(PARSEDATETIME(:Facturada, 'dd-MM-yyyy') AS TIMESTAMP), LOCALTIMESTAMP),
        (SELECT Nombre FROM TiposDeVenta WHERE IdTipoDeVenta = :IdTipoDeVenta), 'Por confirmar');
SET @resumen = (SELECT MAX(IdVenta) FROM ProspectosVentas);
INSERT INTO VentasRegistradas (IdVentaResumen, IdProspecto, IdEjecutivo, NoSerie, NoMotor, NoInventario, Pedido, Factura,
        Facturada, Entrega, IdGarantia, IdMarca, IdAuto, IdProducto, IdColor, Modelo, IdTipoDeVenta, IdTipoDeCompra,
        Certificado, Placas, Usado, Seguro, Sustituye, IdTipoPersona, RFC, Observaciones)
VALUES (@resumen, CAST(:IdProspecto AS INT), :idUsuario, :VIN, :NoMotor, :NoInventario, :Pedido, :Factura,
        CAST(PARSEDATETIME(:Facturada, 'dd-MM-yyyy') AS TIMESTAMP), CAST(PARSEDATETIME(:Entrega, 'dd-MM-yyyy') AS TIMESTAMP),
        :IdGarantia, :IdMarca, :IdAuto, :IdProducto, :IdColor, CAST(:Modelo AS INT), :IdTipoDeVenta, :IdTipoDeCompra,
        :Certificado, :Placas, :Usado = '1', :Seguro = '1', :Sustituye = '1', :TipoPersona, :RFC, :Observaciones);
UPDATE Inventario SET Vendido = TRUE WHERE NoSerie = :VIN;
UPDATE Prospectos SET IdStatus = 'S04', Modificado = LOCALTIMESTAMP,
       IdTipoPersona = COALESCE(:TipoPersona, IdTipoPersona), IdTipoDeCompra = COALESCE(:IdTipoDeCompra, IdTipoDeCompra),
       NombreFactura = COALESCE(:NombreFactura, NombreFactura),
       SegundoNombreFactura = COALESCE(:SegundoNombreFactura, SegundoNombreFactura),
       PaternoFactura = COALESCE(:PaternoFactura, PaternoFactura), MaternoFactura = COALESCE(:MaternoFactura, MaternoFactura),
       RFCFactura = COALESCE(:RFC, RFCFactura), CPFactura = COALESCE(:CP, CPFactura),
       CalleFactura = COALESCE(:Calle, CalleFactura), CalleNoFactura = COALESCE(:Exterior, CalleNoFactura),
       CalleNoIntFactura = COALESCE(:Interior, CalleNoIntFactura), EstadoFactura = COALESCE(:Estado, EstadoFactura),
       MunicipioFactura = COALESCE(:Municipio, MunicipioFactura), ColoniaFactura = COALESCE(:Colonia, ColoniaFactura)
WHERE IdProspecto = CAST(:IdProspecto AS INT);
SELECT MAX(IdVenta) AS IdVenta FROM VentasRegistradas;
-- @message
SELECT 'Venta registrada correctamente';

-- After-sale follow-ups of a sale: a call a week after the delivery and a visit a month after
-- (from today when no delivery date comes).
-- @write ActividadesPosventa
-- @refuse
SELECT 'La venta no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM VentasRegistradas WHERE IdVenta = CAST(:IdVenta AS INT)
                  AND IdProspecto = CAST(:IdProspecto AS INT));
SET @entrega = COALESCE(CAST(PARSEDATETIME(:FechaEntrega, 'dd-MM-yyyy') AS TIMESTAMP), CAST(CURRENT_DATE AS TIMESTAMP));
INSERT INTO Seguimientos (IdProspecto, IdEjecutivo, IdTipoActividad, Programada, Comentario)
VALUES (CAST(:IdProspecto AS INT), :IdUsuario, 'T01', DATEADD(HOUR, 10, DATEADD(DAY, 7, @entrega)),
        'Posventa: llamada de satisfacción a una semana de la entrega'),
       (CAST(:IdProspecto AS INT), :IdUsuario, 'T02', DATEADD(HOUR, 10, DATEADD(DAY, 30, @entrega)),
        'Posventa: revisión al mes de la entrega');
-- @message
SELECT 'Actividades postventa registradas';

-- ============================================================================ closing confirmation

-- Closings of the requesting distributor waiting for confirmation, for the profile of
-- MonitorBDC/ConfirmarEnCierrePor: 0 IdVenta, 1 IdProspecto, 2 prospect, 3 car, 4 executive,
-- 5 closing date, 6 sale type.
-- @read CierresPorConfirmar
SELECT vr.IdVenta, vr.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno)) AS Prospecto,
       TRIM(CONCAT_WS(' ', pr.Nombre, vr.Modelo)) AS Auto, TRIM(CONCAT_WS(' ', e.Nombre, e.Paterno)) AS Ejecutivo,
       FORMATDATETIME(vr.Fecha, 'dd/MM/yyyy HH:mm') AS FechaCierre, tv.Nombre AS TipoDeVenta
FROM VentasRegistradas vr
JOIN Prospectos p ON p.IdProspecto = vr.IdProspecto
LEFT JOIN Productos pr ON pr.IdProducto = vr.IdProducto
LEFT JOIN Usuarios e ON e.IdUsuario = vr.IdEjecutivo
LEFT JOIN TiposDeVenta tv ON tv.IdTipoDeVenta = vr.IdTipoDeVenta
WHERE vr.Confirmado IS NULL AND p.IdDistribuidor = :service.IdDistribuidor
  AND :IdPerfil = (SELECT Valor FROM Configuracion WHERE Proceso = 'MonitorBDC' AND Variable = 'ConfirmarEnCierrePor')
ORDER BY vr.Fecha;

-- Confirms (Confirmado 1) or rejects (0) a closing; a rejected sale puts the car back in stock.
-- @write ConfirmarCierre
-- @refuse
SELECT 'El cierre no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM VentasRegistradas WHERE IdVenta = CAST(:IdVenta AS INT));
-- @refuse
SELECT 'El cierre ya fue atendido' FROM VentasRegistradas WHERE IdVenta = CAST(:IdVenta AS INT) AND Confirmado IS NOT NULL;
-- @refuse
SELECT 'Su perfil no puede confirmar cierres' FROM Usuarios u
WHERE u.IdUsuario = :IdUsuario AND u.IdPerfil <> (SELECT Valor FROM Configuracion WHERE Proceso = 'MonitorBDC' AND Variable = 'ConfirmarEnCierrePor');
UPDATE VentasRegistradas SET Confirmado = (:Confirmado = '1'), IdConfirmo = :IdUsuario, FechaConfirmacion = LOCALTIMESTAMP
WHERE IdVenta = CAST(:IdVenta AS INT);
UPDATE ProspectosVentas SET Status = CASE WHEN :Confirmado = '1' THEN 'Confirmada' ELSE 'Rechazada' END
WHERE IdVenta = (SELECT IdVentaResumen FROM VentasRegistradas WHERE IdVenta = CAST(:IdVenta AS INT));
UPDATE Inventario SET Vendido = FALSE
WHERE :Confirmado <> '1' AND NoSerie = (SELECT NoSerie FROM VentasRegistradas WHERE IdVenta = CAST(:IdVenta AS INT));
-- @message
SELECT CASE WHEN :Confirmado = '1' THEN 'Cierre confirmado' ELSE 'Cierre rechazado' END;

-- ============================================================================ quotes

-- The prospect's data (DatosProspecto: 0 id, 1 name, 2 next follow-up, 3-12 up to five phones
-- with their type, 13 e-mail, 14 car of interest, 15 closing likelihood, 16 source, 17 registered)
-- and its quotes (Proformas: 0 id, 1 date, 2 car, 3 version, 4 total in dollars).
-- @read Proformas
-- @reply DatosProspecto
SELECT p.IdProspecto, TRIM(CONCAT_WS(' ', p.Nombre, p.SegundoNombre, p.Paterno, p.Materno)) AS Nombre,
       (SELECT MIN(s.IdSeguimiento) FROM Seguimientos s WHERE s.IdProspecto = p.IdProspecto AND NOT s.Cumplida) AS IdSeguimiento,
       t1.Telefono AS Telefono1, t1.Tipo AS Tipo1, t2.Telefono AS Telefono2, t2.Tipo AS Tipo2,
       t3.Telefono AS Telefono3, t3.Tipo AS Tipo3, t4.Telefono AS Telefono4, t4.Tipo AS Tipo4,
       t5.Telefono AS Telefono5, t5.Tipo AS Tipo5, c1.eMail,
       (SELECT TRIM(CONCAT_WS(' ', m.Nombre, COALESCE(pr.Nombre, a.Nombre), pi.Modelo)) FROM ProspectosProductosInteres pi
            LEFT JOIN Marcas m ON m.IdMarca = pi.IdMarca LEFT JOIN Autos a ON a.IdAuto = pi.IdAuto
            LEFT JOIN Productos pr ON pr.IdProducto = pi.IdProducto
        WHERE pi.IdProspecto = p.IdProspecto ORDER BY pi.IdInteres FETCH FIRST 1 ROW ONLY) AS AutoInteres,
       (SELECT tc.Nombre FROM TiposDeCierre tc WHERE tc.IdTipoDeCierre = p.IdTipoDeCierre) AS PosibilidadCierre,
       f.Nombre AS Fuente, FORMATDATETIME(p.Creado, 'dd/MM/yyyy') AS Registro
FROM Prospectos p
LEFT JOIN Fuentes f ON f.IdFuente = p.IdFuente
LEFT JOIN TelefonosOrdenados t1 ON t1.IdProspecto = p.IdProspecto AND t1.Orden = 1
LEFT JOIN TelefonosOrdenados t2 ON t2.IdProspecto = p.IdProspecto AND t2.Orden = 2
LEFT JOIN TelefonosOrdenados t3 ON t3.IdProspecto = p.IdProspecto AND t3.Orden = 3
LEFT JOIN TelefonosOrdenados t4 ON t4.IdProspecto = p.IdProspecto AND t4.Orden = 4
LEFT JOIN TelefonosOrdenados t5 ON t5.IdProspecto = p.IdProspecto AND t5.Orden = 5
LEFT JOIN CorreosOrdenados c1 ON c1.IdProspecto = p.IdProspecto AND c1.Orden = 1
WHERE p.IdProspecto = CAST(:IdProspecto AS INT);
SELECT c.IdCotizacion, FORMATDATETIME(c.Fecha, 'dd/MM/yyyy') AS Fecha, TRIM(CONCAT_WS(' ', a.Nombre, c.Modelo)) AS Auto,
       pr.Nombre AS Version, c.Total
FROM Cotizaciones c
LEFT JOIN Productos pr ON pr.IdProducto = c.IdProducto
LEFT JOIN Autos a ON a.IdAuto = pr.IdAuto
WHERE c.IdProspecto = CAST(:IdProspecto AS INT)
ORDER BY c.Fecha DESC;

-- Starting point of a new quote: the prospect's first car of interest and its list price (no
-- discount). Always one row: 0 IdMarca, 1 IdAuto, 2 Modelo, 3 IdProducto, 4 IdColor, 5-7 list
-- price, discount and special price in dollars, 8-10 the same in soles, 11 agency discount,
-- 12 final price.
-- @read NuevaProforma
SELECT pi.IdMarca, pi.IdAuto, pi.Modelo, pi.IdProducto, pi.IdColor,
       COALESCE(ROUND(pr.Precio / tp.Valor, 2), 0) AS PrecioDolares, 0 AS DescuentoDolares,
       COALESCE(ROUND(pr.Precio / tp.Valor, 2), 0) AS PrecioEspecialDolares,
       COALESCE(ROUND(ROUND(pr.Precio / tp.Valor, 2) * ts.Valor, 2), 0) AS PrecioSoles, 0 AS DescuentoSoles,
       COALESCE(ROUND(ROUND(pr.Precio / tp.Valor, 2) * ts.Valor, 2), 0) AS PrecioEspecialSoles,
       0 AS DescuentoAgencia, COALESCE(ROUND(pr.Precio / tp.Valor, 2), 0) AS PrecioFinal
FROM (VALUES (1)) x(uno)
LEFT JOIN ProspectosProductosInteres pi ON pi.IdInteres = (SELECT MIN(IdInteres) FROM ProspectosProductosInteres
        WHERE IdProspecto = CAST(:IdProspecto AS INT))
LEFT JOIN Productos pr ON pr.IdProducto = pi.IdProducto
CROSS JOIN ParametrosProforma tp CROSS JOIN ParametrosProforma ts
WHERE tp.Variable = 'TipoCambioPesos' AND ts.Variable = 'TipoCambioSoles';

-- Prices of a version: 0 list price, 1 discount (DescuentoPorcentaje of the list price when
-- Descuento is 1), 2 special price (list minus discount), in dollars; 3-5 the same in soles;
-- 6 exchange rate; 7 agency discount; 8 final price.
-- @read ActualizarPrecioProforma
-- @refuse
SELECT 'La versión no existe' FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM Productos WHERE IdProducto = :IdProducto);
SELECT q.Lista AS PrecioDolares, q.Descuento AS DescuentoDolares, q.Lista - q.Descuento AS PrecioEspecialDolares,
       ROUND(q.Lista * q.TipoCambio, 2) AS PrecioSoles, ROUND(q.Descuento * q.TipoCambio, 2) AS DescuentoSoles,
       ROUND((q.Lista - q.Descuento) * q.TipoCambio, 2) AS PrecioEspecialSoles, q.TipoCambio, 0 AS DescuentoAgencia,
       q.Lista - q.Descuento AS PrecioFinal
FROM (SELECT ROUND(pr.Precio / tp.Valor, 2) AS Lista,
             CASE WHEN :Descuento = '1' THEN ROUND(ROUND(pr.Precio / tp.Valor, 2) * dp.Valor / 100, 2) ELSE 0 END AS Descuento,
             ts.Valor AS TipoCambio
      FROM Productos pr, ParametrosProforma tp, ParametrosProforma ts, ParametrosProforma dp
      WHERE pr.IdProducto = :IdProducto AND tp.Variable = 'TipoCambioPesos' AND ts.Variable = 'TipoCambioSoles'
        AND dp.Variable = 'DescuentoPorcentaje') q;

-- Accessories for a version's car (and those for every car): 0 id, 1 name, 2 price in dollars,
-- 3 in soles (0 both as a courtesy), 4 offered in colours, 5 observations.
-- @read AccesoriosProforma
SELECT ac.IdAccesorio, ac.Nombre,
       CASE WHEN :Cortesia = '1' THEN 0 ELSE ac.PrecioDolares END AS PrecioDolares,
       CASE WHEN :Cortesia = '1' THEN 0 ELSE ROUND(ac.PrecioDolares * ts.Valor, 2) END AS PrecioSoles,
       ac.MostrarColor, ac.Observaciones
FROM AccesoriosCatalogo ac CROSS JOIN ParametrosProforma ts
WHERE ac.Activo AND ts.Variable = 'TipoCambioSoles'
  AND (ac.IdAuto IS NULL OR ac.IdAuto = (SELECT IdAuto FROM Productos WHERE IdProducto = :IdProducto))
ORDER BY ac.Nombre;

-- @read ColoresAccesoriosProforma
SELECT IdColor, Nombre FROM ColoresAccesorios ORDER BY Nombre;

-- Saves a new quote (with accessories A0..A9: IdAccesorio, Cantidad = quantity times price,
-- Precio, IdColor) or, given IdCotizacion, prints an existing one again. Total = final price (or
-- list price minus discount) + freight + accessories. Answers the PDF's path (urlBase + path).
-- @write GenerarProforma
-- @refuse
SELECT 'El prospecto no existe' FROM (VALUES (1))
WHERE NOT EXISTS (SELECT 1 FROM Prospectos WHERE IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'La proforma no existe' FROM (VALUES (1))
WHERE :IdCotizacion IS NOT NULL AND NOT EXISTS (SELECT 1 FROM Cotizaciones WHERE IdCotizacion = CAST(:IdCotizacion AS INT)
        AND IdProspecto = CAST(:IdProspecto AS INT));
-- @refuse
SELECT 'Seleccione la versión' FROM (VALUES (1)) WHERE :IdCotizacion IS NULL AND :IdProducto IS NULL;
INSERT INTO Cotizaciones (IdProspecto, IdUsuario, IdProducto, IdColor, Modelo, PrecioListaD, DescuentoD, DescuentoAgencia,
        PrecioFinal, FleteD, TramitePlacas, Observaciones)
SELECT CAST(:IdProspecto AS INT), :IdUsuario, :IdProducto, :IdColor, CAST(:Modelo AS INT),
       COALESCE(CAST(:PrecioListaD AS DECIMAL(12, 2)), 0), COALESCE(CAST(:DescuentoD AS DECIMAL(12, 2)), 0),
       COALESCE(CAST(:DescuentoAgencia AS DECIMAL(12, 2)), 0), COALESCE(CAST(:PrecioFinal AS DECIMAL(12, 2)), 0),
       COALESCE(CAST(:PrecioFleteD AS DECIMAL(12, 2)), 0), COALESCE(:ChkTramitePlacas, '0') = '1', :Observaciones
FROM (VALUES (1)) WHERE :IdCotizacion IS NULL;
SET @cotizacion = COALESCE(CAST(:IdCotizacion AS INT), (SELECT MAX(IdCotizacion) FROM Cotizaciones));
INSERT INTO CotizacionesAccesorios (IdCotizacion, Renglon, IdAccesorio, Importe, Precio, IdColor)
SELECT @cotizacion, v.r, v.id, COALESCE(CAST(v.imp AS DECIMAL(12, 2)), 0), COALESCE(CAST(v.pre AS DECIMAL(12, 2)), 0), v.col
FROM (VALUES (0, CAST(:A0IdAccesorio AS VARCHAR(10)), CAST(:A0Cantidad AS VARCHAR(20)), CAST(:A0Precio AS VARCHAR(20)), CAST(:A0IdColor AS VARCHAR(10))),
             (1, :A1IdAccesorio, :A1Cantidad, :A1Precio, :A1IdColor), (2, :A2IdAccesorio, :A2Cantidad, :A2Precio, :A2IdColor),
             (3, :A3IdAccesorio, :A3Cantidad, :A3Precio, :A3IdColor), (4, :A4IdAccesorio, :A4Cantidad, :A4Precio, :A4IdColor),
             (5, :A5IdAccesorio, :A5Cantidad, :A5Precio, :A5IdColor), (6, :A6IdAccesorio, :A6Cantidad, :A6Precio, :A6IdColor),
             (7, :A7IdAccesorio, :A7Cantidad, :A7Precio, :A7IdColor), (8, :A8IdAccesorio, :A8Cantidad, :A8Precio, :A8IdColor),
             (9, :A9IdAccesorio, :A9Cantidad, :A9Precio, :A9IdColor)) v(r, id, imp, pre, col)
WHERE :IdCotizacion IS NULL AND v.id IS NOT NULL;
UPDATE Cotizaciones c
SET Total = CASE WHEN c.PrecioFinal > 0 THEN c.PrecioFinal ELSE c.PrecioListaD - c.DescuentoD END + c.FleteD
            + COALESCE((SELECT SUM(ca.Importe) FROM CotizacionesAccesorios ca WHERE ca.IdCotizacion = c.IdCotizacion), 0)
WHERE c.IdCotizacion = @cotizacion AND :IdCotizacion IS NULL;
MERGE INTO Documentos (Ruta, Titulo, Contenido, Creado) KEY (Ruta)
SELECT CONCAT('documentos/proforma-', c.IdCotizacion, '.pdf'), CONCAT('Proforma ', c.IdCotizacion),
       CONCAT_WS(CHAR(10),
           CONCAT('Proforma ', c.IdCotizacion, ' del ', FORMATDATETIME(c.Fecha, 'dd/MM/yyyy')),
           CONCAT('Prospecto: ', TRIM(CONCAT_WS(' ', p.Nombre, p.Paterno, p.Materno))),
           CONCAT('Auto: ', TRIM(CONCAT_WS(' ', a.Nombre, pr.Nombre, c.Modelo))),
           CONCAT('Precio de lista: USD ', c.PrecioListaD),
           CONCAT('Descuento: USD ', c.DescuentoD),
           CONCAT('Precio final: USD ', CASE WHEN c.PrecioFinal > 0 THEN c.PrecioFinal ELSE c.PrecioListaD - c.DescuentoD END),
           CONCAT('Flete: USD ', c.FleteD),
           CONCAT('Accesorios: ', COALESCE((SELECT LISTAGG(CONCAT(ac.Nombre, ' USD ', ca.Importe), ', ') WITHIN GROUP (ORDER BY ca.Renglon)
               FROM CotizacionesAccesorios ca JOIN AccesoriosCatalogo ac ON ac.IdAccesorio = ca.IdAccesorio
               WHERE ca.IdCotizacion = c.IdCotizacion), 'ninguno')),
           CONCAT('Total: USD ', c.Total),
           CONCAT('Observaciones: ', COALESCE(c.Observaciones, ''))),
       LOCALTIMESTAMP
FROM Cotizaciones c
JOIN Prospectos p ON p.IdProspecto = c.IdProspecto
LEFT JOIN Productos pr ON pr.IdProducto = c.IdProducto
LEFT JOIN Autos a ON a.IdAuto = pr.IdAuto
WHERE c.IdCotizacion = @cotizacion;
SELECT CONCAT('documentos/proforma-', @cotizacion, '.pdf') AS Ruta;
-- @message
SELECT 'Proforma generada correctamente';
