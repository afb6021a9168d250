/*
 * JUnit runner that lets a failing sanity test stop other test classes through a check file
 * managed by QueryManagerTestBase. A sanity test class deletes the check file when its runner is
 * built and writes it when running throws. Any other class asks the notifier to stop and skips its
 * tests when checkFile returns true.
 */
package oracle.dss.dataSource;

import java.io.IOException;

import org.junit.internal.runners.OldTestClassRunner;
import org.junit.runner.notification.RunNotifier;

public class DvtBIRunner extends OldTestClassRunner {
    protected Class m_cl = null;

    public DvtBIRunner( Class test) {
        super( test);
        m_cl = test;
        if( isSanityTest())QueryManagerTestBase.deleteCheckFile(m_cl);
    }


    private boolean isSanityTest()
    {
        // getInterfaces lists only directly declared interfaces, so a class that inherits
        // SanityTest from a superclass is not treated as a sanity test.
        Class cl[] = m_cl.getInterfaces();
        if( cl !=null )
        {
            for( int i=0;i<cl.length;i++)
            {
                if( SanityTest.class==cl[i])return true;
            }
        }
        return false;

    }

    @Override
    public void run( RunNotifier notifier)
    {


        if( ! isSanityTest() )
        {
            if( QueryManagerTestBase.checkFile(m_cl))
            {
                notifier.pleaseStop();
                return;
            }
        }


        try
        {
            super.run(notifier);
        }
        catch( Exception e )
        {
            if( isSanityTest())
            {
                try {
                    QueryManagerTestBase.writeCheckFile(m_cl);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            e.printStackTrace();
        }
    }

}
