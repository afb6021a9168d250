package oracle.dss.dataSource;

/**
 * Marks a test that DvtBIRunner treats as a sanity test: if it fails,
 * the other tests are stopped.
 */
public interface SanityTest
{
}
