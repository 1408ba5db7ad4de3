-- The app's XMPP server (XMPP.java's domain) on this machine: Debian's prosody with this host added
-- (stubs/prosody.sh puts it in /etc/prosody/conf.d with its certificate).
VirtualHost "chat.example"
allow_registration = true
registration_invite_only = false
