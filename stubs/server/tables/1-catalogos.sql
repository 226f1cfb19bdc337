-- Stand-in for the dealer backend, car catalogs.
-- Format: README.md. Every reply is (id, name) but ModelosProductosAux (Modelo, IdAuto).
-- An empty filter does not restrict. TipoCatalogo 'inventario' keeps what the distributor
-- (IdDistribuidorSeminuevos, IdDistribuidor or the requesting user's) has unsold in Inventario.
-- HabilitarMultimarca other than '1' keeps the distributor's own brand.

-- @read MarcasAux
SELECT m.IdMarca, m.Nombre
FROM Marcas m
WHERE m.Activo
  AND (:IdPais IS NULL OR m.IdPais = :IdPais)
  AND (:IdMarca IS NULL OR m.IdMarca = :IdMarca OR :HabilitarMultimarca = '1')
  AND (:HabilitarMultimarca = '1' OR m.IdMarca = (SELECT IdMarca FROM Distribuidores
        WHERE IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)) OR m.IdMarca = :IdMarca)
  AND (:Modelo IS NULL OR EXISTS (SELECT 1 FROM Autos a JOIN Productos p ON p.IdAuto = a.IdAuto
        WHERE a.IdMarca = m.IdMarca AND p.Activo AND p.Modelo = CAST(:Modelo AS INT)))
  AND (:IdAuto IS NULL OR EXISTS (SELECT 1 FROM Autos a WHERE a.IdMarca = m.IdMarca AND a.IdAuto = :IdAuto))
  AND (COALESCE(:TipoCatalogo, '') <> 'inventario' OR EXISTS (SELECT 1 FROM Inventario i
        WHERE i.IdMarca = m.IdMarca AND NOT i.Vendido
          AND i.IdDistribuidor = COALESCE(:IdDistribuidorSeminuevos, :IdDistribuidor, :service.IdDistribuidor)
          AND (:Modelo IS NULL OR i.Modelo = CAST(:Modelo AS INT))))
ORDER BY m.Nombre;

-- @read AutosAux
SELECT a.IdAuto, a.Nombre
FROM Autos a
WHERE a.Activo
  AND a.IdMarca = COALESCE(:IdMarca, (SELECT IdMarca FROM Distribuidores
        WHERE IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)))
  AND (:IdAuto IS NULL OR a.IdAuto = :IdAuto)
  AND (:Modelo IS NULL OR EXISTS (SELECT 1 FROM Productos p WHERE p.IdAuto = a.IdAuto AND p.Activo
        AND p.Modelo = CAST(:Modelo AS INT)))
  AND (COALESCE(:TipoCatalogo, '') <> 'inventario' OR EXISTS (SELECT 1 FROM Inventario i
        WHERE i.IdAuto = a.IdAuto AND NOT i.Vendido
          AND i.IdDistribuidor = COALESCE(:IdDistribuidorSeminuevos, :IdDistribuidor, :service.IdDistribuidor)
          AND (:Modelo IS NULL OR i.Modelo = CAST(:Modelo AS INT))))
ORDER BY a.Nombre;

-- Model years: Modelo, and the IdAuto asked for (empty when none).
-- @read ModelosProductosAux
SELECT DISTINCT CAST(p.Modelo AS VARCHAR) AS Modelo, :IdAuto AS IdAuto
FROM Productos p JOIN Autos a ON a.IdAuto = p.IdAuto
WHERE p.Activo AND a.Activo
  AND (:IdAuto IS NULL OR p.IdAuto = :IdAuto)
  AND (:IdMarca IS NULL OR a.IdMarca = :IdMarca OR :IdAuto IS NOT NULL)
  AND (:HabilitarMultimarca = '1' OR :IdMarca IS NOT NULL OR :IdAuto IS NOT NULL OR a.IdMarca = (SELECT IdMarca FROM Distribuidores
        WHERE IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)))
  AND (COALESCE(:TipoCatalogo, '') <> 'inventario' OR EXISTS (SELECT 1 FROM Inventario i
        WHERE i.IdProducto = p.IdProducto AND NOT i.Vendido
          AND i.IdDistribuidor = COALESCE(:IdDistribuidorSeminuevos, :IdDistribuidor, :service.IdDistribuidor)))
ORDER BY Modelo DESC;

-- @read ProductosAux
SELECT p.IdProducto, p.Nombre
FROM Productos p JOIN Autos a ON a.IdAuto = p.IdAuto
WHERE p.Activo
  AND (:IdAuto IS NULL OR p.IdAuto = :IdAuto)
  AND (:IdMarca IS NULL OR a.IdMarca = :IdMarca)
  AND (:Modelo IS NULL OR p.Modelo = CAST(:Modelo AS INT))
  AND (:IdProducto IS NULL OR p.IdProducto = :IdProducto)
  AND (COALESCE(:TipoCatalogo, '') <> 'inventario' OR EXISTS (SELECT 1 FROM Inventario i
        WHERE i.IdProducto = p.IdProducto AND NOT i.Vendido
          AND i.IdDistribuidor = COALESCE(:IdDistribuidorSeminuevos, :IdDistribuidor, :service.IdDistribuidor)))
ORDER BY p.Nombre;

-- Exterior colours of a product's brand when the product is given, else of a brand.
-- @read ColoresAux
SELECT c.IdColor, c.Nombre
FROM Colores c
WHERE c.Activo AND NOT c.Interior
  AND c.IdMarca = COALESCE((SELECT a.IdMarca FROM Productos p JOIN Autos a ON a.IdAuto = p.IdAuto WHERE p.IdProducto = :IdProducto),
        :IdMarca,
        (SELECT IdMarca FROM Autos WHERE IdAuto = :IdAuto),
        (SELECT IdMarca FROM Distribuidores WHERE IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)))
  AND (:IdColor IS NULL OR c.IdColor = :IdColor)
ORDER BY c.Nombre;

-- Interior colours.
-- @read ColoresInteriorAux
SELECT c.IdColor, c.Nombre
FROM Colores c
WHERE c.Activo AND c.Interior
  AND c.IdMarca = COALESCE(:IdMarca,
        (SELECT a.IdMarca FROM Productos p JOIN Autos a ON a.IdAuto = p.IdAuto WHERE p.IdProducto = :IdProducto),
        (SELECT IdMarca FROM Autos WHERE IdAuto = :IdAuto),
        (SELECT IdMarca FROM Distribuidores WHERE IdDistribuidor = COALESCE(:IdDistribuidor, :service.IdDistribuidor)))
  AND (:IdColor IS NULL OR c.IdColor = :IdColor)
ORDER BY c.Nombre;
