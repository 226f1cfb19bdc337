package com.caldedex.stubs.server;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the dealer backend: the embedded H2 database and the table map. Loads
 * schema.sql, seed.sql and tables/*.sql of stubs/server, checks the request password of each
 * request and answers each request table with the SQL block mapped to its name.
 */
final class MotorDeTablas {

    private static final Pattern PARTE = Pattern.compile("(\\d+)-");
    private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final File directorio;
    private final Map<String, Manejador> mapa = new LinkedHashMap<>();
    private Connection conexion;

    MotorDeTablas(File directorio) {
        this.directorio = directorio;
    }

    /** (Re)creates the database from the files; a table mapped twice is an error. */
    synchronized void cargar() throws Exception {
        if (conexion == null)
            // The driver itself, not DriverManager: under Robolectric DriverManager may hold the
            // driver of another class loader.
            conexion = new org.h2.Driver().connect("jdbc:h2:mem:servidorsimulado;DB_CLOSE_DELAY=-1;"
                    + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
        conexion.setAutoCommit(true);
        try (Statement st = conexion.createStatement()) {
            st.execute("DROP ALL OBJECTS");
        }
        mapa.clear();
        List<File> archivos = new ArrayList<>();
        archivos.add(new File(directorio, "schema.sql"));
        archivos.add(new File(directorio, "seed.sql"));
        File[] partes = new File(directorio, "tables").listFiles((d, n) -> n.endsWith(".sql"));
        if (partes != null) {
            // By order number, then name: 1-… before 2-… before 10-…
            Arrays.sort(partes, Comparator.comparingInt(MotorDeTablas::numeroDeParte).thenComparing(File::getName));
            archivos.addAll(Arrays.asList(partes));
        }
        for (File f : archivos) {
            Manejador.Archivo a = Manejador.leer(f);
            try (Statement st = conexion.createStatement()) {
                for (String sql : a.preparacion) {
                    try {
                        st.execute(sql);
                    } catch (SQLException e) {
                        throw new IllegalStateException(f + ": " + e.getMessage(), e);
                    }
                }
            }
            for (Manejador m : a.manejadores) {
                Manejador previo = mapa.put(m.clave(), m);
                if (previo != null)
                    throw new IllegalStateException("La tabla " + m.servicio + " '" + m.nombre + "' está en "
                            + previo.archivo + ":" + previo.linea + " y en " + m.archivo + ":" + m.linea);
            }
        }
    }

    /** The order number of a table file named <N>-<name>.sql (files without one come last). */
    private static int numeroDeParte(File f) {
        Matcher m = PARTE.matcher(f.getName());
        return m.lookingAt() ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
    }

    synchronized void cerrar() {
        try {
            if (conexion != null)
                conexion.close();
        } catch (SQLException ignored) {
        }
        conexion = null;
    }

    /** Answers one request document of read.xml or write.xml. */
    synchronized String procesar(String servicio, String xml) {
        Respuesta respuesta = new Respuesta();
        Peticion peticion;
        try {
            peticion = Peticion.leer(xml);
        } catch (Exception e) {
            respuesta.estado = "1";
            respuesta.mensaje = "XML mal formado, error al procesar la petición.";
            return respuesta.xml();
        }
        Map<String, String> servicioParams = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> e : peticion.encabezado.entrySet())
            servicioParams.put("service." + e.getKey(), e.getValue());
        String[] usuario = usuario(peticion.encabezado.get("eMail"));
        servicioParams.put("service.IdUsuario", usuario == null ? null : usuario[0]);
        if (!accesoValido(peticion.encabezado, usuario)) {
            respuesta.estado = "1";
            respuesta.mensaje = "Acceso no autorizado: la contraseña de la interfaz no es válida.";
            return respuesta.xml();
        }
        for (Peticion.Tabla tabla : peticion.tablas) {
            Manejador m = mapa.get(Manejador.clave(servicio, tabla.nombre));
            if (m == null) {
                System.err.println("Servidor simulado: sin tabla " + servicio + " '" + tabla.nombre + "'");
                respuesta.tablas.add(Respuesta.Tabla.rechazo(tabla.nombre,
                        "La tabla " + tabla.nombre + " no está disponible en " + servicio + ".xml"));
            } else {
                respuesta.tablas.addAll(ejecutar(m, tabla, servicioParams, respuesta));
            }
        }
        return respuesta.xml();
    }

    /**
     * Runs the block once per parameter row (once with no rows) in one transaction. A
     * {@code @refuse} query that gives a row undoes it all and answers state 1 with its first
     * column as message; an SQL error does the same with the error text. A {@code @deny} query
     * that gives a row undoes it all too, but answers no table: the service status is 1 with that
     * message.
     */
    private List<Respuesta.Tabla> ejecutar(Manejador m, Peticion.Tabla tabla, Map<String, String> servicioParams,
                                           Respuesta respuesta) {
        Map<String, Respuesta.Tabla> tablas = new LinkedHashMap<>();
        String mensaje = null;
        List<Map<String, String>> filas = tabla.filas.isEmpty() ? List.of(Map.of()) : tabla.filas;
        try {
            conexion.setAutoCommit(false);
            for (Map<String, String> fila : filas) {
                Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                params.putAll(servicioParams);
                params.putAll(tabla.filtros);
                params.putAll(fila);
                for (Manejador.Sentencia s : m.sentencias) {
                    try (PreparedStatement ps = conexion.prepareStatement(s.sql)) {
                        for (int i = 0; i < s.parametros.size(); i++) {
                            String v = params.get(s.parametros.get(i));
                            if (v == null || v.isEmpty())
                                ps.setNull(i + 1, Types.VARCHAR);
                            else
                                ps.setString(i + 1, v);
                        }
                        boolean consulta = ps.execute();
                        if (!consulta)
                            continue;
                        try (ResultSet rs = ps.getResultSet()) {
                            if (s.tipo == Manejador.Tipo.REFUSE || s.tipo == Manejador.Tipo.DENY) {
                                if (rs.next()) {
                                    String motivo = rs.getString(1);
                                    conexion.rollback();
                                    if (s.tipo == Manejador.Tipo.REFUSE)
                                        return List.of(Respuesta.Tabla.rechazo(s.tabla != null ? s.tabla : m.nombre, motivo));
                                    respuesta.estado = "1";
                                    respuesta.mensaje = motivo;
                                    return List.of();
                                }
                            } else if (s.tipo == Manejador.Tipo.MESSAGE) {
                                if (rs.next())
                                    mensaje = rs.getString(1);
                            } else {
                                String nombre = s.tabla != null ? s.tabla : m.nombre;
                                Respuesta.Tabla t = tablas.computeIfAbsent(nombre, Respuesta.Tabla::new);
                                leerFilas(rs, t);
                            }
                        }
                    }
                }
            }
            conexion.commit();
        } catch (SQLException e) {
            try {
                conexion.rollback();
            } catch (SQLException ignored) {
            }
            System.err.println("Servidor simulado: " + m.servicio + " '" + m.nombre + "' (" + m.archivo.getName() + ":" + m.linea + "): " + e.getMessage());
            return List.of(Respuesta.Tabla.rechazo(m.nombre, "Error al procesar " + m.nombre + ": " + e.getMessage()));
        } finally {
            try {
                conexion.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
        if (tablas.isEmpty())
            tablas.put(m.nombre, new Respuesta.Tabla(m.nombre));
        if (mensaje != null)
            for (Respuesta.Tabla t : tablas.values())
                t.mensaje = mensaje;
        return new ArrayList<>(tablas.values());
    }

    private static void leerFilas(ResultSet rs, Respuesta.Tabla t) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        List<String> columnas = new ArrayList<>();
        for (int i = 1; i <= n; i++)
            columnas.add(md.getColumnLabel(i));
        while (rs.next()) {
            String[] fila = new String[n];
            for (int i = 1; i <= n; i++)
                fila[i - 1] = texto(rs.getObject(i));
            t.filas.add(new Respuesta.Fila(columnas, fila));
        }
    }

    /** Values as the app reads them: booleans 1/0, dates yyyy-MM-dd[ HH:mm:ss], plain numbers. */
    private static String texto(Object v) throws SQLException {
        if (v == null)
            return null;
        if (v instanceof Boolean)
            return ((Boolean) v) ? "1" : "0";
        if (v instanceof LocalDateTime)
            return ((LocalDateTime) v).format(FECHA_HORA);
        if (v instanceof OffsetDateTime)
            return ((OffsetDateTime) v).toLocalDateTime().format(FECHA_HORA);
        if (v instanceof LocalTime)
            return ((LocalTime) v).withNano(0).toString().length() == 5 ? v + ":00" : ((LocalTime) v).withNano(0).toString();
        if (v instanceof LocalDate)
            return v.toString();
        if (v instanceof java.sql.Timestamp)
            return ((java.sql.Timestamp) v).toLocalDateTime().format(FECHA_HORA);
        if (v instanceof java.sql.Date)
            return v.toString();
        if (v instanceof BigDecimal)
            return ((BigDecimal) v).stripTrailingZeros().scale() <= 0
                    ? ((BigDecimal) v).setScale(0).toPlainString() : ((BigDecimal) v).toPlainString();
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v instanceof Clob)
            return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        return v.toString();
    }

    /** IdUsuario and Licencia of the user whose e-mail the request carries, or null. */
    private String[] usuario(String eMail) {
        if (eMail == null)
            return null;
        try (PreparedStatement ps = conexion.prepareStatement("SELECT IdUsuario, Licencia FROM Usuarios WHERE LOWER(eMail) = LOWER(?)")) {
            ps.setString(1, eMail);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? new String[]{rs.getString(1), rs.getString(2)} : null;
            }
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * The request Password must be the lowercase MD5 of
     * {@code caldedex.<IdInterface>.<IdMarca>[.<eMail>[.<Licencia>]].<RegistryId>.<yyyy>.<M>.<d>}
     * (date in America/Mexico_City, a day either side allowed), as CALDEDEXCommonActivity.getPassword
     * makes it, for an interface listed in table Interfaces.
     */
    private boolean accesoValido(Map<String, String> encabezado, String[] usuario) {
        return passwordValida(encabezado.get("IdInterface"), encabezado.get("IdMarca"), encabezado.get("eMail"),
                usuario, encabezado.get("RegistryId"), encabezado.get("Password"));
    }

    /**
     * The Token of the form posts to the fixed host (photo uploads): the same MD5 for interface
     * MX00000001, as GlobalActivity.getPassword(sesion) makes it from the sent IdMarca, eMail and
     * RegistryId.
     */
    synchronized boolean tokenValido(String idMarca, String eMail, String registryId, String token) {
        return passwordValida("MX00000001", idMarca, eMail, usuario(eMail), registryId, token);
    }

    private boolean passwordValida(String interfaz, String idMarca, String eMailEnviado, String[] usuario,
                                   String registryId, String password) {
        if (interfaz == null || password == null)
            return false;
        try (PreparedStatement ps = conexion.prepareStatement("SELECT 1 FROM Interfaces WHERE IdInterface = ?")) {
            ps.setString(1, interfaz);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return false;
            }
        } catch (SQLException e) {
            return false;
        }
        String base = "caldedex." + interfaz + "." + idMarca;
        String eMail = String.valueOf(eMailEnviado);
        List<String> prefijos = new ArrayList<>();
        prefijos.add(base);
        prefijos.add(base + "." + eMail);
        if (usuario != null)
            prefijos.add(base + "." + eMail + "." + (usuario[1] == null ? "" : usuario[1]));
        Set<String> validas = new HashSet<>();
        LocalDate hoy = LocalDate.now(ZoneId.of("America/Mexico_City"));
        for (LocalDate d : List.of(hoy.minusDays(1), hoy, hoy.plusDays(1)))
            for (String p : prefijos)
                validas.add(md5(p + "." + registryId + "." + d.getYear() + "." + d.getMonthValue() + "." + d.getDayOfMonth()));
        return validas.contains(password);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Work on the database in one transaction (undone if it throws). */
    interface Trabajo<T> {
        T hacer(Connection conexion) throws SQLException;
    }

    synchronized <T> T enTransaccion(Trabajo<T> trabajo) throws SQLException {
        conexion.setAutoCommit(false);
        try {
            T resultado = trabajo.hacer(conexion);
            conexion.commit();
            return resultado;
        } catch (SQLException | RuntimeException e) {
            conexion.rollback();
            throw e;
        } finally {
            conexion.setAutoCommit(true);
        }
    }

    /** The first column of the first row as bytes (Base64 text is decoded), or null. */
    byte[] contenido(String sql, String... valores) throws SQLException {
        return enTransaccion(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                for (int i = 0; i < valores.length; i++)
                    ps.setString(i + 1, valores[i]);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next())
                        return null;
                    Object v = rs.getObject(1);
                    if (v == null)
                        return null;
                    if (v instanceof byte[] || v instanceof java.sql.Blob)
                        return rs.getBytes(1);
                    return Base64.getMimeDecoder().decode(rs.getString(1));
                }
            }
        });
    }

    /** A generated document (table Documentos, column Ruta) rendered as PDF, or null. */
    synchronized byte[] documento(String ruta) throws SQLException {
        try (PreparedStatement ps = conexion.prepareStatement("SELECT Titulo, Contenido FROM Documentos WHERE Ruta = ?")) {
            ps.setString(1, ruta);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                return DocumentoPdf.generar(rs.getString(1), rs.getString(2));
            }
        }
    }
}
