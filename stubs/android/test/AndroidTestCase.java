// Stand-in for Android's android.test.AndroidTestCase (Maven Central's copy holds only stubs that
// throw): an empty base class, so that com.ixnevio.testcase.TestCase builds and runs.
package android.test;

public class AndroidTestCase {
}
