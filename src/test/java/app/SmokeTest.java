package app;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void starts() { assertNotNull(RuntimeEnvironment.getApplication()); System.out.println("APP=" + RuntimeEnvironment.getApplication().getClass()); }
}
