# Makes the app's bundled game database res/raw/db50000001 (not the app's code): the tables and columns
# that cool.AppInfoDao and cool.GameDbHelper query, user_version 1, a small catalogue. Run from the root.
import sqlite3, os, hashlib
out='src/main/res/raw/db50000001'
if os.path.exists(out): os.remove(out)
db=sqlite3.connect(out)
c=db.cursor()
c.execute("CREATE TABLE android_metadata (locale TEXT)")
c.execute("INSERT INTO android_metadata VALUES ('en_US')")
c.execute("CREATE TABLE e1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,e10001 TEXT,e10030 INTEGER,e10033 INTEGER,e10002 INTEGER,e10003 TEXT,e10004 TEXT,e10005 TEXT,e10006 TEXT,e10007 TEXT,e10008 TEXT,e10009 TEXT,e10010 TEXT,e10011 TEXT,e10012 TEXT,e10013 TEXT,e10014 TEXT,e10015 TEXT,e10016 TEXT,e10017 TEXT,e10018 TEXT,e10019 TEXT,e10020 TEXT,e10021 TEXT,e10035 TEXT,e10022 TEXT,e10023 TEXT,e10024 TEXT,e10025 TEXT,e10026 TEXT,e10028 TEXT,e10029 TEXT,e10027 TEXT,e10031 INTEGER,e10032 TEXT,e10034 INTEGER)")
for name,col in [('id','e10001'),('tableid','e10030'),('version_code','e10005'),('pkg_name','e10008'),('md6','e10010'),('gameid','e10003')]:
    c.execute("CREATE INDEX idx_gameinfo_%s ON e1 (%s)"%(name,col))
c.execute("CREATE TABLE i1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,i10001 TEXT,i10002 TEXT)")
# (appId, title, package, channel 0 single / 1 online, featured, new, size, downloads, tags)
games=[(101,'Star Runner','com.example.starrunner',0,1,1,5242880,1200,'|0|1|'),
       (102,'Block Puzzle','com.example.blockpuzzle',0,0,0,3145728,800,'|0|2|'),
       (103,'Sky Racer','com.example.skyracer',0,1,0,7340032,650,'|0|1|'),
       (201,'Dragon Legends','com.example.dragonlegends',1,1,1,20971520,5400,'|0|3|'),
       (202,'Kingdom Wars','com.example.kingdomwars',1,0,1,15728640,3100,'|0|3|'),
       (203,'Pirate Seas','com.example.pirateseas',1,1,0,12582912,2700,'|0|4|')]
# more catalogue rows so the Single and Net tabs page (18 a page after the 4 header games)
for n in range(4,26):
    games.append((100+n,'Arcade Game %d'%n,'com.example.arcade%d'%n,0,0,0,2097152+n*1024,100+n,'|0|2|'))
    games.append((200+n,'Online World %d'%n,'com.example.world%d'%n,1,0,0,10485760+n*1024,300+n,'|0|3|'))
ts='1482503030000'
def served_md5(pkg):
    # the MD5 of the package the stand-in serves for the game (StaticFiles: 160 KB of one line repeated)
    line=('stand-in game package %s\n'%pkg).encode()
    return hashlib.md5((line*(160*1024//len(line)+1))[:160*1024]).hexdigest().upper()
for i,(app,title,pkg,ch,feat,new,size,dl,tags) in enumerate(games):
    row=dict(e10001=str(i+1),e10030=1,e10033=0,e10002=i,e10003=str(app),e10004='1.0',e10005='1',e10006=title,
      e10007=title+' for everyone',e10008=pkg,e10009='0',e10010=served_md5(pkg),e10011=str(size),
      e10012='http://download.telvitra.example/games/%s.apk?id=%d'%(pkg,app),e10013=str(dl),e10014=title.lower(),
      e10015='http://download.telvitra.example/icons/%s.png'%pkg,e10016='A sample game.',e10017=str(new),e10018=str(feat),
      e10019='4',e10020='8',e10021='12',e10035='[]',e10022='',e10023='Sample Studio',e10024='First release',e10025='0',
      e10026=str(ch),e10028='',e10029='key%d'%app,e10027=ts,e10031=1,e10032=tags,e10034=ch)
    cols=','.join(row); qs=','.join('?'*len(row))
    c.execute("INSERT INTO e1 (%s) VALUES (%s)"%(cols,qs), list(row.values()))
# Star Runner also as a completed game (e10030 = 3): "my games" lists it once it is installed
c.execute("INSERT INTO e1 (e10001,e10030,e10033,e10002,e10003,e10004,e10005,e10006,e10007,e10008,e10012,e10013,e10015,e10026,e10031,e10032,e10034) "
          "SELECT '999',3,e10033,999,e10003,e10004,e10005,e10006,e10007,e10008,e10012,e10013,e10015,e10026,e10031,e10032,e10034 FROM e1 WHERE e10003='101'")
c.execute("INSERT INTO i1 (i10001,i10002) VALUES (?,?)",(ts,'1'))
c.execute("PRAGMA user_version = 1")
db.commit(); db.close()
print(os.path.getsize(out))
