/*
 * Opens the app's SQLite database through SQLiteOpenHelper and keeps its schema in step with the
 * Table subclasses. Each Table instance here is built only to produce its Create or Drop
 * statement, which createTable and dropTable pass to execSQL. A new install runs onCreate, which
 * builds every table at its current definition. An existing database below version 22 runs
 * onUpgrade, whose blocks apply in ascending order and rebuild the changed tables, losing their
 * rows. After any upgrade, delete and close are called on a DatosDeSesion instance.
 */
package com.caldedex.mobile.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldedex.mobile.common.database.common.Table;
import com.caldedex.mobile.common.database.caldedex.Autos;
import com.caldedex.mobile.common.database.caldedex.Checklist;
import com.caldedex.mobile.common.database.caldedex.CitasDeServicio;
import com.caldedex.mobile.common.database.caldedex.Colores;
import com.caldedex.mobile.common.database.caldedex.Configuracion;
import com.caldedex.mobile.common.database.caldedex.ConfiguracionAplicacion;
import com.caldedex.mobile.common.database.caldedex.DatosDeSesion;
import com.caldedex.mobile.common.database.caldedex.DispositivosMoviles;
import com.caldedex.mobile.common.database.caldedex.DispositivosMovilesLogin;
import com.caldedex.mobile.common.database.caldedex.DispositivosMovilesRegistrados;
import com.caldedex.mobile.common.database.caldedex.Distribuidores;
import com.caldedex.mobile.common.database.caldedex.Firma;
import com.caldedex.mobile.common.database.caldedex.Inventario;
import com.caldedex.mobile.common.database.caldedex.InventarioFoto;
import com.caldedex.mobile.common.database.caldedex.InventarioFotoInterfaz;
import com.caldedex.mobile.common.database.caldedex.LogoMarca;
import com.caldedex.mobile.common.database.caldedex.Marcas;
import com.caldedex.mobile.common.database.caldedex.Mensajes;
import com.caldedex.mobile.common.database.caldedex.MensajesDetalle;
import com.caldedex.mobile.common.database.caldedex.MensajesLeidos;
import com.caldedex.mobile.common.database.caldedex.MensajesParticipantesProspectos;
import com.caldedex.mobile.common.database.caldedex.Modelos;
import com.caldedex.mobile.common.database.caldedex.ParametrosNotificaciones;
import com.caldedex.mobile.common.database.caldedex.Productos;
import com.caldedex.mobile.common.database.caldedex.Quejas;
import com.caldedex.mobile.common.database.caldedex.TipoServicio;
import com.caldedex.mobile.common.database.caldedex.TipoServicioDetalle;

public class CALDEDEX extends SQLiteOpenHelper
{
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, with their stored
   * version as oldVersion, so every schema change needs both a new number here and a matching
   * block there.
   */
  private static final int    version      = 22;
  /**
   * Name of the database file on the device; a different name would open a separate, empty
   * database instead of upgrading this one.
   */
  private static final String databaseName = "seekopAndroidp.db";
  
  public CALDEDEX(Context context)
  {
    // A null CursorFactory selects the default cursors; the database itself is only opened or
    // created when it is first requested.
    super(context, databaseName, null, version);
  }
  
  private void createTable(SQLiteDatabase database, Table table)
  {
    database.execSQL(table.getCreationSentence());
  }
  
  private void dropTable(SQLiteDatabase database, Table table)
  {
    database.execSQL(table.getDropSentence());
  }
  
  /**
   * Runs only when the database file does not exist yet, and onUpgrade is not called after it, so
   * every table added in an upgrade block must also be created here, as Firma,
   * ParametrosNotificaciones, InventarioFotoInterfaz and Checklist are.
   */
  @Override
  public void onCreate(SQLiteDatabase database)
  {
    createTable(database, new DatosDeSesion(database));
    createTable(database, new Marcas(database));
    createTable(database, new Autos(database));
    createTable(database, new Productos(database));
    createTable(database, new Colores(database));
    createTable(database, new Modelos(database));
    createTable(database, new Inventario(database));
    createTable(database, new InventarioFoto(database));
    createTable(database, new LogoMarca(database));
    
    createTable(database, new DispositivosMoviles(database));
    createTable(database, new DispositivosMovilesLogin(database));
    createTable(database, new DispositivosMovilesRegistrados(database));
    createTable(database, new Mensajes(database));
    createTable(database, new MensajesDetalle(database));
    createTable(database, new MensajesLeidos(database));
    createTable(database, new MensajesParticipantesProspectos(database));
    createTable(database, new Distribuidores(database));
    createTable(database, new CitasDeServicio(database));
    createTable(database, new Quejas(database));
    createTable(database, new TipoServicio(database));
    createTable(database, new TipoServicioDetalle(database));
    createTable(database, new ConfiguracionAplicacion(database));
    createTable(database, new Configuracion(database));
    createTable(database, new Firma(database));
    createTable(database, new ParametrosNotificaciones(database));
    
    createTable(database, new InventarioFotoInterfaz(database));
    createTable(database, new Checklist(database));
  }
  
  /**
   * Every block whose threshold is above oldVersion runs, in source order, so a database at
   * version 12 passes through all of them. Drop and create discards a table's rows and rebuilds it
   * from the current class, which is why one table can be rebuilt several times in one pass, e.g.
   * DatosDeSesion in the 13, 15 and 20 blocks. Since oldVersion is always below version here, the
   * blocks for 22 and 23 run on every upgrade.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    if (oldVersion < 13)
    {
      dropTable(database, new DatosDeSesion(database));
      createTable(database, new DatosDeSesion(database));
    }
    // Se agrega la firma
    if (oldVersion < 14)
    {
      createTable(database, new Firma(database));
    }
    if (oldVersion < 15)
    {
      dropTable(database, new DatosDeSesion(database));
      createTable(database, new DatosDeSesion(database));
    }
    // Se agrega la tabla de paramertos para las notificaciones
    if (oldVersion < 16)
    {
      createTable(database, new ParametrosNotificaciones(database));
    }
    if (oldVersion < 17)
    {
      dropTable(database, new Inventario(database));
      createTable(database, new Inventario(database));
      // Checklist first appears here, and the 22 block later drops it, so the order of these
      // blocks matters.
      createTable(database, new Checklist(database));
    }
    if (oldVersion < 18)
    {
      createTable(database, new InventarioFotoInterfaz(database));
    }
    if (oldVersion < 19)
    {
      dropTable(database, new Inventario(database));
      createTable(database, new Inventario(database));
    }
    if (oldVersion < 20)
    {
      dropTable(database, new DatosDeSesion(database));
      createTable(database, new DatosDeSesion(database));
    }
    if (oldVersion < 21)
    {
      dropTable(database, new InventarioFoto(database));
      createTable(database, new InventarioFoto(database));
    }
    if (oldVersion < 22)
    {
      // Drop Table has no If Exists, so this relies on Checklist existing; for databases older
      // than 17, the block above created it earlier in this same pass.
      dropTable(database, new Checklist(database));
      createTable(database, new Checklist(database));
    }
    if (oldVersion < 23)
    {
      dropTable(database, new Inventario(database));
      createTable(database, new Inventario(database));
      dropTable(database, new InventarioFoto(database));
      createTable(database, new InventarioFoto(database));
    }
    
    // Runs after the versioned blocks on every upgrade, whatever oldVersion was.
    DatosDeSesion datosSesion = new DatosDeSesion(database);
    datosSesion.delete();
    datosSesion.close();
  }
  
  /**
   * getWritableDatabase opens the database if it is closed, so this call can open it just to close
   * it again; super.close then closes the helper's own reference.
   */
  @Override
  public synchronized void close()
  {
    if (getWritableDatabase() != null)
    {
      getWritableDatabase().close();
      super.close();
    }
    
  }
}
