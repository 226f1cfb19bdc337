// Stand-in for TableFixHeaders (com.inqbarna.tablefixheaders), which no registry serves:
// the base the app's table adapters extend.
package com.inqbarna.tablefixheaders.adapters;

public abstract class BaseTableAdapter implements TableAdapter {
}
