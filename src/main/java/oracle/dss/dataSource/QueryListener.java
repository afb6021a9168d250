/*
 * Keeps the latest DataAccess delivered by a cube data director created from a Query. The Query
 * constructor creates the director and registers this object on it. Each data-available or
 * data-changed event then replaces the stored DataAccess, which callers read with getDataAccess.
 * removeDataDirectorListener unregisters this object, and wait and polling events are ignored.
 */
package oracle.dss.dataSource;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.PollingRequiredEvent;
import oracle.dss.util.WaitDataAvailableEvent;

public class QueryListener
    extends QueryAdapter implements DataDirectorListener  {

    /**
     * Creates no director, so setDataDirector must be called before removeDataDirectorListener.
     */
    public QueryListener()
    {
    }

    public QueryListener( Query ds )
    {
        m_query = ds;
        // Create a cube data director
        setDataDirector( m_query.createCubeDataDirector());
        // add the listener
        getDataDirector().addDataDirectorListener( this );
    }


    public  void removeDataDirectorListener( )
    {
        getDataDirector().removeDataDirectorListener( this );
    }

    public void waitDataAvailable( WaitDataAvailableEvent e )
    {
    }

    public
    void viewDataChanged( DataChangedEvent e)
    {
        // A data change is handled like data becoming available, with 0 as the second argument and
        // the change's own DataAccess.
        viewDataAvailable( new DataAvailableEvent( e.getSource() ,
                                                   0,
                                                   e.getDataAccess() ));
    }


    public
    void viewDataAvailable(DataAvailableEvent e )
    {
        setDataAccess( e.getDataAccess() );
    }

    public void pollingRequired( PollingRequiredEvent e )
    {
    }


    public
    void setDataAccess( DataAccess da ){ m_dataAccess = da;}

    /**
     * return the current data access object
     */
    public DataAccess getDataAccess(){ return  m_dataAccess;}



    public void setDataDirector( DataDirector dd )
    {
        m_dataDirector = dd;
    }
    public DataDirector getDataDirector()
    {
        return m_dataDirector;
    }


    protected DataAccess    m_dataAccess = null;
    protected DataDirector m_dataDirector= null ;

    protected Query m_query = null;
}
