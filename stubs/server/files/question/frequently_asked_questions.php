<html>
<head><meta charset="utf-8"><title>FAQ</title></head>
<body>
<h1>Frequently asked questions</h1>
<h3>How do I get coins?</h3><p>Sign in every day, finish tasks and win battles.</p>
<h3>A download stopped. What now?</h3><p>Open the download manager and tap the game to resume it.</p>
<h3>I forgot my password.</h3><p>Use "Forgot password" on the login screen with your bound phone.</p>
</body>
</html>
