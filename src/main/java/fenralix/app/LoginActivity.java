package fenralix.app;

/**
 * The sign-in screen.
 */
public class LoginActivity extends BaseActivity {
}
