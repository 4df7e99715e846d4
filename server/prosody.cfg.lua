-- The project's Jabber server for evraFen: prosody -F --config server/prosody.cfg.lua
-- It serves the client's plain 2002-style session (jabber:iq:auth, in-band registration)
-- on 127.0.0.1:5322, beside any system prosody on 5222.

run_as_root = true
data_path = "prosody-data"
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5322 }

modules_enabled = { "roster", "legacyauth", "register" }
modules_disabled = { "s2s", "tls" }

allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "localhost"
