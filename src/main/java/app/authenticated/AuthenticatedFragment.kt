package app.authenticated

import androidx.fragment.app.Fragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.network.repository.KioskRepository
import javax.inject.Inject

/** A fragment that needs the user's authentication and the kiosk: the component sets both. */
abstract class AuthenticatedFragment : Fragment() {
    @Inject
    lateinit var authenticateManager: AuthenticateManager

    @Inject
    lateinit var kioskRepository: KioskRepository
}
