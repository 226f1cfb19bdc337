package com.caldedex.mobile.common.database.common.xml;

import com.caldedex.common.elements.XMLParser;
import com.caldedex.common.elements.XMLTag;
import com.caldedex.common.elements.constants.StateConstants;
import com.caldedex.common.elements.xml.XMLStatus;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The <service> document of the form-posted requests (RequestManager): the credentials, the
 * tables and the service status. The same class reads the reply: its status and its tables.
 */
public class XMLService extends XMLParser
  implements StateConstants
{
  private String idInterface;
  private String password;
  private String registryId;
  private String idDistribuidor;
  private String idMarca;
  private String eMail;
  private String poolname;
  private XMLServiceTables tables;
  private XMLStatus status;

  public XMLService()
  {
    super("service");
    this.status = new XMLStatus("XML procesado correctamente", StateConstants.StateType.Correct, true);
  }

  public void setIdInterface(String idInterface)
  {
    this.idInterface = idInterface;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setRegistryId(String registryId)
  {
    this.registryId = registryId;
  }

  public void setIdDistribuidor(String idDistribuidor)
  {
    this.idDistribuidor = idDistribuidor;
  }

  public void setIdMarca(String idMarca)
  {
    this.idMarca = idMarca;
  }

  public void seteMail(String eMail)
  {
    this.eMail = eMail;
  }

  public void setPoolname(String poolname)
  {
    this.poolname = poolname;
  }

  public XMLServiceTable addTable(String name)
  {
    return getTables().addTable(name);
  }

  public int getTableCount()
  {
    return this.tables == null ? 0 : this.tables.size();
  }

  public XMLServiceTable getTable(int index)
  {
    return (XMLServiceTable)getTables().get(index);
  }

  public XMLStatus getStatus()
  {
    return this.status;
  }

  /**
   * Reads a reply: a service state of 0 is Correct, any other or a missing one Incorrect; each
   * <table> of <tables> becomes a table here. A reply that does not parse leaves the state
   * Incorrect and no tables.
   */
  @Override
  public void parse(String message)
  {
    this.main = null;
    this.tables = null;
    super.parse(message);

    try
    {
      String state = getNodeContent(this.main, "status/state");
      String text = getNodeContent(this.main, "status/message");
      this.status = new XMLStatus(text, "0".equals(state.trim()) ? StateConstants.StateType.Correct : StateConstants.StateType.Incorrect, true);

      NodeList collection = getNodeCollection((Element)getNode(this.main, "tables", null, null), "table");
      if (collection != null) {
        int i = 0;
        while (i < collection.getLength()) {
          getTables().addTable(collection.item(i));
          i++;
        }
      }
    } catch (Exception ex) {
      this.status = new XMLStatus("XML mal formado, error al procesar la petición.", StateConstants.StateType.Incorrect, true);
    }
  }

  /**
   * The credentials that are set, in the order IdInterface, Password, RegistryId,
   * IdDistribuidor, IdMarca, eMail, Poolname, then <tables> and <status>.
   */
  @Override
  public String getXML()
  {
    super.clean();
    addValue("IdInterface", this.idInterface);
    addValue("Password", this.password);
    addValue("RegistryId", this.registryId);
    addValue("IdDistribuidor", this.idDistribuidor);
    addValue("IdMarca", this.idMarca);
    addValue("eMail", this.eMail);
    addValue("Poolname", this.poolname);
    super.add(getTables());
    super.add(this.status);

    return super.getXML();
  }

  private void addValue(String name, String value)
  {
    if (value != null) {
      super.add(new XMLTag(name, null, null, value));
    }
  }

  private XMLServiceTables getTables()
  {
    if (this.tables == null) {
      this.tables = new XMLServiceTables();
    }
    return this.tables;
  }
}
