/*
 * Simple XML model of a service document, used both to build requests and to read replies. The
 * root holds credential elements, an overall status and a list of tables. Each table carries its
 * own status, a name, optional filters, rows, columns and a row count. Requests are built with the
 * credential constructor followed by initTable calls, which append tables in call order.
 */
package com.caldedex.mobile.common.xml;

import com.caldedex.common.elements.constants.OperatorTypeConstants;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "service")
public class XmlObject {
    /**
     * PoolName and Poolname map to two distinct elements because XML names are case-sensitive. The
     * constructor fills only Poolname, so PoolName is set only when a parsed document contains it.
     */
    @Element(required = false)
    private String PoolName;
    @Element(required = false)
    private String IdInterface;
    @Element(required = false)
    private String Password;
    @Element(required = false)
    private String RegistryId;
    @Element(required = false)
    private String IdDistribuidor;
    @Element(required = false)
    private String IdMarca;
    @Element(required = false)
    private String eMail;
    @Element(required = false)
    private String Poolname;
    @ElementList(required = false)
    private ArrayList<XmlTable> tables;
    @Element(required = false)
    private XmlStatus status;

    public String getIdMarca() {
        return IdMarca;
    }


    public String getIdDistribuidor() {
        return IdDistribuidor;
    }

    public String getIdInterface() {
        return IdInterface;
    }

    public String geteMail() {
        return eMail;
    }

    public String getRegistryId() {
        return RegistryId;
    }

    public String getPassword() {
        return Password;
    }

    public String getPoolname() {
        return Poolname;
    }

    public String getPoolName() {
        return PoolName;
    }

    public XmlObject(@Element(name = "IdInterface") String IdInterface,
                     @Element(name = "RegistryId") String RegistryId,
                     @Element(name = "IdDistribuidor") String IdDistribuidor,
                     @Element(name = "Password") String Password,
                     @Element(name = "IdMarca") String IdMarca,
                     @Element(name = "eMail") String eMail,
                     @Element(name = "Poolname") String Poolname) {
        this.IdInterface = IdInterface;
        this.Password = Password;
        this.RegistryId = RegistryId;
        this.IdDistribuidor = IdDistribuidor;
        this.IdMarca = IdMarca;
        this.eMail = eMail;
        this.Poolname = Poolname;
        this.tables = new ArrayList<>();
        this.status = new XmlStatus();

    }

    /**
     * Leaves every field null, including tables and status.
     */
    public XmlObject() {

    }

    @Root(name = "status")
    @Order(elements = {"message", "state", "show"})
    public static class XmlStatus {

        // state is the only required element here and defaults to 0. message and show get defaults
        // in the constructor, so a new status writes all three in the order message, state, show.
        @Element
        private String state = "0";//correcto;
        @Element(required = false)
        private String message;
        @Element(required = false)
        private String show;

        public XmlStatus() {
            this.message = "XML procesado correctamente";
            this.show = "true";
        }

        public String getMessage() {
            return message;
        }

        public String getState() {
            return state;
        }

        public String getShow() {
            return show;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setShow(String show) {
            this.show = show;
        }
    }

    @Root(name = "table")
    @Order(elements = {"status", "name", "filters"})
    public static class XmlTable {

        @ElementList(required = false)
        private ArrayList<XmlColumn> columns;
        @Element(required = false)
        private String rowcount;
        @Element
        private XmlStatus status;
        @Element
        private String name;
        @ElementList(required = false)
        private ArrayList<XmlFilter> filters;
        @ElementList(required = false)
        private ArrayList<XmlRow> rows;

        // status starts at its defaults and filters and rows start empty, while the optional
        // columns and rowcount stay null. The class has no no-argument constructor, so Simple
        // builds tables through the annotated name parameter.
        public XmlTable(@Element(name = "name") String name) {
            this.status = new XmlStatus();
            this.name = name;
            this.filters = new ArrayList<>();
            this.rows = new ArrayList<>();
        }

        public XmlStatus getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }


        public ArrayList<XmlFilter> getFilters() {
            return filters;
        }

        public ArrayList<XmlRow> getRows() {
            return rows;
        }

        public String getRowcount() {
            return rowcount;
        }

        public ArrayList<XmlColumn> getColumns() {
            return columns;
        }
    }

    @Root(name = "filter")
    public static class XmlFilter {
        @Element
        private String column;
        @Element
        private String value;
        @Element
        private String operator;

        /**
         * Only the operator's name string is stored, so the element carries text rather than the
         * enum; a null operator throws here.
         */
        public XmlFilter(String column, OperatorTypeConstants.OperatorType operator, String value) {
            this.column = column;
            this.value = value;
            this.operator = operator.getName();

        }

        private XmlFilter() {
        }
    }

    /**
     * name and type are required elements; length is optional.
     */
    @Root(name = "column")
    public static class XmlColumn {
        @Element(required = false)
        private String length;
        @Element
        private String name;
        @Element
        private String type;

    }

    public ArrayList<XmlTable> getTables() {
        return tables;
    }

    /**
     * Clears the list in place, so any reference obtained earlier from getTables is emptied too.
     */
    public void resetTables() {
        tables.clear();
    }

    public XmlStatus getStatus() {
        return status;
    }

    public void initTable(String name) {
        XmlTable table = new XmlTable(name);
        // Appends without checking names, so calling initTable("A") twice yields two tables named
        // A.
        getTables().add(table);
    }

    public void initTable(String name, XmlTableFilter[] filters) {
        XmlTable table = new XmlTable(name);
        // A null array adds no filters. Otherwise each entry is copied into an XmlFilter, so two
        // filters give a table with two filter elements in array order.
        if (filters != null)
            for (int i = 0; i < filters.length; i++)
                table.getFilters().add(new XmlFilter(filters[i].getColumn(), filters[i].getOperator(), filters[i].getValue()));
        getTables().add(table);
    }

    public void initTable(String name, XmlRow[] rows) {
        XmlTable table = new XmlTable(name);

        if (rows != null)
            for (int i = 0; i < rows.length; i++)
                table.getRows().add(rows[i]);
        getTables().add(table);
    }
}
